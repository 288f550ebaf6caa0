/*
 * A provider with no data of its own, used only to store the application context in a static field
 * as soon as the provider is created. DuerApplication also fills the field, but only while it is
 * still null. Every query or change returns null or 0.
 */
package com.baidu.voicesearch.assistant.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 语音助手的 ContentProvider。它随进程最先创建，因此在这里保存全局的 Application Context，
 * 供悬浮助手（AssistantManager）在没有 Activity 时使用。它不提供数据表。
 */
public class VoicesearchProvider extends ContentProvider {

    /**
     * A mutable static field that any code in the process can read or replace.
     */
    public static Context appContext;

    @Override
    public boolean onCreate() {
        // getContext() can be null, and then the field is left as it was.
        if (getContext() != null) {
            appContext = getContext().getApplicationContext();
        }
        // Returning true reports that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
