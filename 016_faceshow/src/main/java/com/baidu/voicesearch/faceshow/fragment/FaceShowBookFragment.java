/*
 * Shows a text file line by line in a vertical list. onCreate looks for a fixed file in the app's
 * external EBooks directory and finishes the page when the file is missing or is not a regular
 * file. Otherwise it reads each line into faceTextDataList. initView passes that same list object
 * to the adapter.
 */
package com.baidu.voicesearch.faceshow.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.baidu.voicesearch.common.ui.adapter.OnLoadMoreListener;
import com.baidu.voicesearch.faceshow.FaceShowStart;
import com.baidu.voicesearch.faceshow.R;
import com.baidu.voicesearch.faceshow.adapter.FaceBookAdapter;
import com.baidu.voicesearch.faceshow.bean.FaceTextData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FaceShowBookFragment extends ShowBaseFragment{

    private RecyclerView recyclerView;
    private FaceBookAdapter faceShowAdapter;
    /**
     * The list is created with the fragment, so it is never null when onCreate fills it or when
     * initView hands it to the adapter.
     */
    private List<FaceTextData> faceTextDataList = new ArrayList<>();
    private String mTextString;

    public static void start(@NonNull Context context) {
        FaceShowStart.startWithFragment(context, FaceShowBookFragment.class.getName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(getContext().getExternalFilesDir("EBooks"), "第1章.txt");
        // The check rejects both a path that does not exist and a path that names a directory.
        if(!file.exists() || !file.isFile()){
            finish();
        } else {
            getFileToString(file.getAbsolutePath());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.faceshow_book_layout;
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.faceshow_book_recyclerview);
        // setHasFixedSize tells RecyclerView that changes to the adapter's content do not change
        // the view's own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        faceShowAdapter = new FaceBookAdapter(getContext(),faceTextDataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        faceShowAdapter.setLoadFailedView(R.layout.load_failed_layout);
        faceShowAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {

            }
        });
        recyclerView.setAdapter(faceShowAdapter);
    }

    /**
     * 将文本文件逐行读入列表中
     *
     * @param fileName 文件名
     * @return 始终为null
     */
    private String getFileToString(String fileName) {
        BufferedReader reader = null;
        String laststr = null;
        try {
            reader = new BufferedReader(new FileReader(fileName),8192);
            String tempString = null;
            // Each line becomes one FaceTextData. readLine drops the line terminator, so a blank
            // line becomes a row with empty text.
            while ((tempString = reader.readLine()) != null) {
                FaceTextData textData = new FaceTextData();
                textData.setText(tempString);
                faceTextDataList.add(textData);
            }
            // Closing again in finally has no effect once the reader is closed. The finally block
            // covers the case where reading throws before this line.
            reader.close();
        } catch (Exception e) {
            // Lines read before a failure stay in the list, so the page shows a partial file.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return laststr;
    }
}
