/*
 * Shows a titled grid of words taken from the fragment arguments; tapping a word opens the
 * handling screen for it through DictionaryUtil. initView builds the two-column grid with an empty
 * adapter. populateWords, called from onViewCreated, then fills the title and the adapter from the
 * "GeneralWordTitle" and "wordList" arguments.
 */
package com.baidu.voicesearch.dictionary.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.dictionary.adapter.DictionaryGeneralWordAdapter;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.decoration.RecycleViewDivider;
import com.baidu.voicesearch.dictionary.utils.DictionaryUtil;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class DictionaryGeneralWordFragment extends DictionaryBaseFragment implements OnItemClickListener {
    private TextView titleView;
    private RecyclerView wordRecycler;
    private DictionaryGeneralWordAdapter wordAdapter;
    private  List<String> words;

    @Override
    protected int getLayoutId() {
        return R.layout.dictionary_fragment_general_word;
    }

    @Override
    protected void initView(View contentView) {
        // loadingView comes from the base fragment. It is hidden at once because the words come
        // from the arguments, not from a request.
        loadingView = contentView.findViewById(R.id.ll_loading_root);
        hideLoadingView();
        titleView=(TextView)contentView.findViewById(R.id.tv_general_word_title);
        wordRecycler = (RecyclerView) contentView.findViewById(R.id.rcv_general_word);
        wordRecycler.setHasFixedSize(true);
        wordRecycler.setNestedScrollingEnabled(false);
        // Two columns with a 2 dp white divider on every side.
        wordRecycler.setLayoutManager(new GridLayoutManager(getContext(),2));
        wordRecycler.addItemDecoration(
                new RecycleViewDivider(getContext(), RecycleViewDivider.Orientation.ALL,ScreenUtil.dp2px(getContext(),2.0F), Color.parseColor("#ffffff")));
        // The adapter starts with no data; populateWords supplies the list later.
        wordAdapter = new DictionaryGeneralWordAdapter(getContext(), null,false);
        wordAdapter.setOnItemClickListener(this);
        wordRecycler.setAdapter(wordAdapter);
    }

    @Override
    public void onItemClick(ViewHolder viewHolder, Object data, int pos) {
        onWordClick(viewHolder,(String) data,pos);
    }

    @Override
    public String getDidpVersion() {
        return "9";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // populateWords uses titleView and wordAdapter, so initView must already have set them.
        populateWords();
    }

    private void populateWords(){
        Bundle bundle=getArguments();
        String title="";
        if(bundle!=null){
            // A missing title becomes an empty string. If there is no arguments bundle at all, the
            // title view is not changed.
            title=getArguments().getString("GeneralWordTitle","");
            titleView.setText(title);
            // When the "wordList" argument is absent, the grid stays empty.
            words= (ArrayList<String>) getArguments().getSerializable("wordList");
            if(words!=null){

            wordAdapter.setNewData(words);
            }


        }
    }

    public void onWordClick(ViewHolder viewHolder, String data, int pos){
        // Taps with no context, or taps that SystemUtils reports as a fast double click, are
        // ignored.
        if(getContext()==null||SystemUtils.isFastDoubleClick()){
            return ;
        }
        // The tapped word is stored in the base fragment's wordText field and then passed to
        // DictionaryUtil.startHandleActivity.
        wordText= data;
        DictionaryUtil.startHandleActivity(getContext(),wordText);
    }

}
