package com.baidu.voicesearch.core.activity;

/**
 * Second-level screen: shows the fragment named by the extra {@link #DUER_SHOW_FRAGMENT}, with the arguments
 * in {@link #DUER_SHOW_FRAGMENT_ARGUMENTS}, as {@link BaseActivity} reads them.
 */
public class SubActivity extends BaseActivity {
}
