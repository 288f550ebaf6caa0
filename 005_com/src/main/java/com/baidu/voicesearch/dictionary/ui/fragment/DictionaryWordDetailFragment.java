/*
 * Shows the full entry for one dictionary word that arrives as a serialized WordBean in the
 * fragment arguments. The title view gets the word, and its first pinyin is spoken. The word's
 * lists are turned into display sections, each with a title, a type code and joined text. The
 * sections go to the adapter in a fixed order: definitions, story, compounds, synonyms, antonyms,
 * sentences. Tapping a section either opens a word list (type 2) or expands and collapses its
 * text. The title view's VIP check can raise an open-VIP layout, and the static sourceFragment
 * chooses both the back label and where exitCurrent goes.
 */
package com.baidu.voicesearch.dictionary.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.voicesearch.common.ui.adapter.OnItemClickListener;
import com.baidu.voicesearch.common.ui.adapter.ViewHolder;
import com.baidu.voicesearch.common.ui.widget.SpringScrollView;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.vip.VipManager.OpenVipSource;
import com.baidu.voicesearch.dictionary.DictionaryStart;
import com.baidu.voicesearch.dictionary.R;
import com.baidu.voicesearch.dictionary.adapter.DictionaryWordDetailAdapter;
import com.baidu.voicesearch.dictionary.bean.DictionaryWordBaseDetailBean;
import com.baidu.voicesearch.dictionary.bean.DictionaryWordResultBean.DictionaryWordData.AddMean;
import com.baidu.voicesearch.dictionary.bean.DictionaryWordResultBean.DictionaryWordData.Mean;
import com.baidu.voicesearch.dictionary.bean.DictionaryWordResultBean.DictionaryWordData.Video;
import com.baidu.voicesearch.dictionary.bean.DictionaryWordResultBean.DictionaryWordData.WordBean;
import com.baidu.voicesearch.dictionary.bean.DictionaryWordResultBean.DictionaryWordData.Zaoju;
import com.baidu.voicesearch.dictionary.bean.DictionaryWordResultBean.DictionaryWordData.ZuciResultBean;
import com.baidu.voicesearch.dictionary.bean.DictionaryWordVideoDetailBean;
import com.baidu.voicesearch.dictionary.constants.DictionaryConstant;
import com.baidu.voicesearch.dictionary.decoration.RecycleViewDivider;
import com.baidu.voicesearch.dictionary.event.DictionaryEvent.GotoHomeEvent;
import com.baidu.voicesearch.dictionary.listener.VipActionListener;
import com.baidu.voicesearch.dictionary.ui.activity.DictionaryHandwritingActivity;
import com.baidu.voicesearch.dictionary.ui.activity.DictionaryRadicalWordsActivity;
import com.baidu.voicesearch.dictionary.ui.activity.DictionaryVoiceMainActivity;
import com.baidu.voicesearch.dictionary.ui.widget.ExpandTextView;
import com.baidu.voicesearch.dictionary.ui.widget.WordDetailTitleView;
import com.baidu.voicesearch.dictionary.utils.DictionaryUtil;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class DictionaryWordDetailFragment extends DictionaryBaseFragment implements View.OnClickListener,
        OnItemClickListener, SpringScrollView.OnScrollToNextListener, VipActionListener, WordDetailTitleView.OnSingleWordClickListener {
    /**
     * Log tag, used when reading an AddMean pinyin fails.
     */
    public static String TAG = "DictionaryWordDetailFragment";

    /**
     * Word being shown; it stays null when the arguments carry no "wordDetail" entry, and then
     * nothing is bound.
     */
    private WordBean wordBean;
    private RecyclerView recyclerView;
    private DictionaryWordDetailAdapter adapter;
    /**
     * Sections in display order; bindWordDetails replaces it with a new list each time it runs.
     */
    private List<DictionaryWordBaseDetailBean> detailList;
    private TextView backTextView;
    /**
     * Static, so every instance shares it; it holds the class name of the screen the user came
     * from, and an empty value falls to the default cases in initView and exitCurrent.
     */
    public static String sourceFragment = "";
    private SpringScrollView scrollView;
    private WordDetailTitleView titleView;
    private RelativeLayout loadFailLayout;
    private RelativeLayout vipOpenLayout;
    private Button okButton;
    private Button cancelButton;
    /**
     * Set by onVipStatusResult only when the user is not VIP, and read by the OK button of the
     * open-VIP layout.
     */
    private OpenVipSource openVipSource;
    private View dividerLine;

    @Override
    protected int getLayoutId() {
        return R.layout.dictionary_fragment_word_detail;
    }

    @Override
    protected void initView(View rootView) {
        // Inherited field that the base class's show and hide loading methods act on.
        loadingView = rootView.findViewById(R.id.ll_loading_root);
        loadFailLayout = (RelativeLayout) rootView.findViewById(R.id.rl_loading_fail);
        vipOpenLayout = (RelativeLayout) rootView.findViewById(R.id.rl_vip_open_root);
        okButton = (Button) rootView.findViewById(R.id.id_btn_ok);
        cancelButton = (Button) rootView.findViewById(R.id.id_btn_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        backTextView = (TextView) rootView.findViewById(R.id.tv_back_fragment_name);
        scrollView = (SpringScrollView) rootView.findViewById(R.id.sv_word_detail);
        scrollView.setCanExitPage(true);
        // scrollToNext is empty here, so this registration has no effect beyond the scroll view's
        // own behaviour.
        scrollView.setOnScrollToNextListener(this);
        titleView = (WordDetailTitleView) rootView.findViewById(R.id.wdtv_word_detail_title);
        titleView.setOnSingleWordClickListener(this);
        titleView.setOnVipStatusQueryListener(this);
        dividerLine = rootView.findViewById(R.id.divide_line_2);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rcv_word_detail);
        recyclerView.setHasFixedSize(true);
        // Turning off nested scrolling lets the list move together with the enclosing
        // SpringScrollView instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Draws a 2.5dp light grey divider between detail sections.
        recyclerView.addItemDecoration(new RecycleViewDivider(
                getContext(), RecycleViewDivider.Orientation.HORIZONTAL, ScreenUtil.dp2px(getContext(), 2.5f),
                Color.parseColor("#dddddd")));
        // Starts with no data; bindWordDetails fills it later through setNewData.
        adapter = new DictionaryWordDetailAdapter(getContext(), null, false);
        adapter.setOnItemClickListener(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // The divider shows only if detailList already holds sections when this runs; a fresh
        // instance has a null list here, so the divider is hidden.
        if (detailList != null && detailList.size() > 0) {
            dividerLine.setVisibility(View.VISIBLE);
        } else {
            dividerLine.setVisibility(View.GONE);
        }
        // Matches sourceFragment against known class names; an empty or unknown value gets the
        // finish label, even though exitCurrent sends an empty value to the voice screen.
        if (DictionaryRadicalsMainFragment.class.getName().equals(sourceFragment)) {
            backTextView.setText(getString(R.string.dictionary_back_to_radicals));
        } else if (DictionaryHandwritingFragment.class.getName().equals(sourceFragment)) {
            backTextView.setText(getString(R.string.dictionary_back_to_handwriting));
        } else if (DictionaryVoiceMainFragment.class.getName().equals(sourceFragment)) {
            backTextView.setText(getString(R.string.dictionary_back_to_voice));
        } else {
            backTextView.setText(getString(R.string.dictionary_back_to_finish));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All binding hangs on a non-null WordBean; without one the loading view is never hidden
        // here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            wordBean = (WordBean) getArguments().getSerializable("wordDetail");
            if (wordBean != null) {
                hideLoadingView();
                loadFailLayout.setVisibility(View.GONE);
                titleView.setWord(wordBean);
                bindWordDetails(wordBean);
                // The pinyin is read back from the title view after setWord, and it is sent for
                // speech only when it is non-empty.
                if (!TextUtils.isEmpty(titleView.getPinyinOneText())) {
                    DuerSdkManager.getDuerSdk().speakRequest(titleView.getPinyinOneText());
                }
            }
        }
    }

    /**
     * 绑定词意和释义信息：
     * 1.获取数据源
     * 2.展示数据源
     */
    private void bindWordDetails(WordBean wordBean) {
        // The order of these calls fixes the order of sections on screen; each add method appends
        // at most one section.
        detailList = new ArrayList<>();
        addDefinitions(wordBean);
        addStories(wordBean);
        addZuciEntries(wordBean);
        addSynonyms(wordBean);
        addAntonyms(wordBean);
        addSentences(wordBean);
        adapter.setNewData(detailList);
    }

    /**
     * Adds one type-1 section when any of the three lists has entries; its content comes from only
     * one of them, chosen by the order of the branches below.
     */
    private void addDefinitions(WordBean wordBean) {
        List<Mean> meanList = wordBean.getMeanList();
        List<AddMean> addMeanList = wordBean.getAddMeanList();
        List<String> definitionList = wordBean.getDefinitionList();
        if ((meanList != null && meanList.size() > 0) ||
                (addMeanList != null && addMeanList.size() > 0) ||
                (definitionList != null && definitionList.size() > 0)) {
            DictionaryWordBaseDetailBean detailBean = new DictionaryWordBaseDetailBean();
            detailBean.setTitle(getString(R.string.dictionary_definition));
            detailBean.setType(1);
            // A non-empty meanList always wins, and only its first Mean is used. If it is absent,
            // the addMeanList branch is taken whenever that list is non-empty, and definitionList
            // is used only after that.
            if (meanList != null && meanList.size() > 0) {
                // Joins the first Mean's definitions with newlines, e.g. ["a","b"] gives "a\nb".
                // If that Mean has no definitions, the section is still added without content
                // being set.
                List<String> subDefinitionList = meanList.get(0).getDefinitionList();
                if (subDefinitionList != null && subDefinitionList.size() > 0) {
                    if (subDefinitionList.size() == 1) {
                        detailBean.setContent(subDefinitionList.get(0));
                    } else {
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < subDefinitionList.size(); i++) {
                            sb.append(subDefinitionList.get(i) + "\n");
                        }
                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        detailBean.setContent(sb.toString());
                    }
                }
            } else if (addMeanList != null && addMeanList.size() > 0) {
                // When there are two or more entries, each block is headed by its pinyin in
                // brackets. The pinyin may be a String or a List, and for a List its first item is
                // used. For example, pinyin "x" with ["p"] and pinyin ["y"] with ["q"] gives
                // "[x]\np\n[y]\nq". A single entry gets no heading.
                StringBuffer sb = new StringBuffer();
                int len = addMeanList.size();
                for (int i = 0; i < addMeanList.size(); i++) {
                    // A failure while reading the pinyin is only logged, and the entry's
                    // definitions below are still appended.
                    try {
                        if (len > 1) {
                            if (addMeanList.get(i).getPinyin() instanceof String) {
                                sb.append("[" + addMeanList.get(i).getPinyin() + "]" + "\n");
                            } else if (addMeanList.get(i).getPinyin() instanceof List) {
                                List<String> pinyinList = (List<String>) addMeanList.get(i).getPinyin();
                                if (pinyinList != null && pinyinList.size() > 0) {
                                    sb.append("[" + pinyinList.get(0) + "]" + "\n");
                                }
                            }
                        }
                    } catch (Exception e) {
                        Console.log.e(TAG, "exception = " + e.getMessage());
                    }
                    List<String> subDefinitionList = addMeanList.get(i).getDefinitionList();
                    if (subDefinitionList != null && subDefinitionList.size() > 0) {
                        for (int j = 0; j < subDefinitionList.size(); j++) {
                            sb.append(subDefinitionList.get(j) + "\n");
                        }
                    }
                }
                // Drops the trailing newline added after the last definition.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                detailBean.setContent(sb.toString());
            } else if (definitionList != null) {
                // A single definition is shown as is. Several are numbered with the index placed
                // right before the text and no separator, e.g. ["a","b"] gives "1a\n2b".
                if (definitionList.size() == 1) {
                    detailBean.setContent(definitionList.get(0));
                } else {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < definitionList.size(); i++) {
                        sb.append((i + 1) + definitionList.get(i) + "\n");
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    detailBean.setContent(sb.toString());
                }
            }
            detailList.add(detailBean);
        }
    }

    /**
     * Adds a type-4 section with the stories numbered like the definitions, e.g. ["s","t"] gives
     * "1s\n2t". Only the first Video, when there is one, is attached to it.
     */
    private void addStories(WordBean wordBean) {
        List<String> storyList = wordBean.getStoryList();
        if (storyList != null && storyList.size() > 0) {
            DictionaryWordVideoDetailBean storyDetailBean = new DictionaryWordVideoDetailBean();
            storyDetailBean.setTitle(getString(R.string.dictionary_story));
            storyDetailBean.setType(4);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < storyList.size(); i++) {
                sb.append((i + 1) + storyList.get(i) + "\n");
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            storyDetailBean.setContent(sb.toString());
            List<Video> videoList = wordBean.getVideoList();
            if (videoList != null && videoList.size() > 0) {
                storyDetailBean.setVideoDuration(videoList.get(0).getTime());
                storyDetailBean.setVideoName(videoList.get(0).getTitle());
                storyDetailBean.setVideoUrl(videoList.get(0).getLink());
                storyDetailBean.setVideoSource(videoList.get(0).getSource());
                storyDetailBean.setImg(videoList.get(0).getImg());
            }
            detailList.add(storyDetailBean);
        }
    }

    private void addZuciEntries(WordBean wordBean) {
        //组词
        ZuciResultBean zuciResultBean = wordBean.getZuciResultBean();
        // The section is created only when the compound list has entries, but the content can
        // still end up empty if no entry has a name.
        if (zuciResultBean != null && zuciResultBean.getZuciBeanList() != null
                && zuciResultBean.getZuciBeanList().size() > 0) {
            DictionaryWordBaseDetailBean detailBean = new DictionaryWordBaseDetailBean();
            detailBean.setTitle(getString(R.string.dictionary_zuci));
            detailBean.setType(2);
            List<ZuciResultBean.ZuciBean> zuciBeanList = zuciResultBean.getZuciBeanList();
            StringBuffer sb = new StringBuffer();
            // Takes the first name of each compound and joins them with commas; entries without
            // names are skipped, e.g. [["ab"],[],["cd"]] gives "ab,cd".
            for (int i = 0; i < zuciBeanList.size(); i++) {
                List<String> nameList = zuciBeanList.get(i).getNameList();
                if (nameList != null && nameList.size() > 0) {
                    sb.append(nameList.get(0) + ",");
                }
            }
            // Removes the trailing comma; the check covers the case where no name was appended.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            detailBean.setContent(sb.toString());
            detailList.add(detailBean);
        }
    }

    /**
     * Type-2 sections keep their words comma-joined because onDetailItemClick splits the content
     * on commas to rebuild the list.
     */
    private void addSynonyms(WordBean wordBean) {
        //近义词
        List<String> synonymList = wordBean.getSynonymList();
        if (synonymList != null && synonymList.size() > 0) {
            DictionaryWordBaseDetailBean detailBean = new DictionaryWordBaseDetailBean();
            detailBean.setTitle(getString(R.string.dictionary_synonym));
            detailBean.setType(2);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < synonymList.size(); i++) {
                sb.append(synonymList.get(i) + ",");
            }
            // The list is non-empty here, so at least one comma was appended for this to remove.
            sb.deleteCharAt(sb.length() - 1);
            detailBean.setContent(sb.toString());
            detailList.add(detailBean);
        }
    }

    private void addAntonyms(WordBean wordBean) {
        //反义词
        List<String> antonymList = wordBean.getAntonymList();
        // Built the same way as synonyms: a comma-joined type-2 section that opens a word list
        // when tapped.
        if (antonymList != null && antonymList.size() > 0) {
            DictionaryWordBaseDetailBean detailBean = new DictionaryWordBaseDetailBean();
            detailBean.setTitle(getString(R.string.dictionary_antonym));
            detailBean.setType(2);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < antonymList.size(); i++) {
                sb.append(antonymList.get(i) + ",");
            }
            // As with synonyms, a non-empty list means there is always a trailing comma to drop.
            sb.deleteCharAt(sb.length() - 1);
            detailBean.setContent(sb.toString());
            detailList.add(detailBean);
        }
    }

    private void addSentences(WordBean wordBean) {
        //造句
        List<Zaoju> zaojuList = wordBean.getZaojuList();
        // Adds a type-3 section of numbered sentences that uses the first name of each Zaoju.
        if (zaojuList != null && zaojuList.size() > 0) {
            DictionaryWordBaseDetailBean detailBean = new DictionaryWordBaseDetailBean();
            detailBean.setTitle(getString(R.string.dictionary_zaoju));
            detailBean.setType(3);
            int zaojuSize = zaojuList.size();
            // DictionaryConstant.isVip is read only while binding, so a later change in VIP state
            // does not trim or extend the list already shown. For example, 5 sentences for a
            // non-VIP user give "1.s1\n2.s2\n3.s3" with the VIP prompt flag set.
            if (zaojuSize > 3 && !DictionaryConstant.isVip) {//非vip只展示3条造句
                zaojuSize = 3;
                detailBean.setNeedShowVip(true);
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < zaojuSize; i++) {
                List<String> name = zaojuList.get(i).getName();
                if (name != null && name.size() > 0) {
                    // Each sentence but the last one shown gets a newline, so the content ends
                    // without one; a sentence with no name is skipped but its number is still used
                    // up.
                    if (i != zaojuSize - 1) {
                        sb.append((i + 1) + "." + name.get(0) + "\n");
                    } else {
                        sb.append((i + 1) + "." + name.get(0));
                    }
                }
            }
            detailBean.setContent(sb.toString());
            detailList.add(detailBean);
        }
    }

    @Override
    public String getDidpVersion() {
        return "9";
    }

    @Override
    public void onClick(View v) {
        // Ignores a second tap that comes too quickly after the first.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.id_btn_ok) {
            // This carries the source recorded by the non-VIP result that showed this layout.
            postEvent(new GotoHomeEvent(openVipSource.name()));
        } else if (v.getId() == R.id.id_btn_cancel) {
            // Only hides the open-VIP layout; openVipSource keeps its value.
            vipOpenLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // titleView is null if initView has not run yet, for example when the view was never
        // built.
        if (titleView != null) {
            titleView.stopGif();//停止gif播放
        }
    }

    @Override
    public void exitCurrent() {
        // An empty or voice source returns to the voice screen. A radicals source opens the
        // radical-word results rather than the radicals main screen. A handwriting source reopens
        // handwriting, and any other value just finishes.
        if (TextUtils.isEmpty(sourceFragment)
                || DictionaryVoiceMainFragment.class.getName().equals(sourceFragment)) {
            String name = DictionaryVoiceMainFragment.class.getName();
            DictionaryStart.startWithActivity(getContext(), DictionaryVoiceMainActivity.class, name, null);
        } else if (DictionaryRadicalsMainFragment.class.getName().equals(sourceFragment)) {
            String name = DictionaryRadicalsWordsResultFragment.class.getName();
            DictionaryStart.startWithActivity(getContext(), DictionaryRadicalWordsActivity.class, name, null);
        } else if (DictionaryHandwritingFragment.class.getName().equals(sourceFragment)) {
            String name = DictionaryHandwritingFragment.class.getName();
            DictionaryStart.startWithActivity(getContext(), DictionaryHandwritingActivity.class, name, null);
        } else {
            finish();
        }
    }

    @Override
    public void onRetry() {
        // Shows only the loading view; nothing in this method requests the data again.
        showLoadingView();
    }

    @Override
    public void onVipStatusResult(boolean isVip, OpenVipSource source) {
        // The loading view is hidden for either result. For a VIP user the open-VIP layout is left
        // as it was, and openVipSource is not updated.
        hideLoadingView();
        if (!isVip) {
            vipOpenLayout.setVisibility(View.VISIBLE);
            openVipSource = source;
        }
    }

    /**
     * 单个汉字点击回调
     */
    @Override
    public void onWordClick(String wordText) {
        // Does nothing when the fragment is detached or when taps come too quickly.
        if (getContext() == null || SystemUtils.isFastDoubleClick()) {
            return;
        }
        // The tapped character is kept in the inherited field and then looked up.
        this.wordText = wordText;
        DictionaryUtil.startHandleActivity(getContext(), this.wordText);
    }

    /**
     * detailList中item的点击回调
     */
    @Override
    public void onItemClick(ViewHolder holder, Object item, int position) {
        // Every item the adapter holds comes from detailList, so the cast matches what
        // bindWordDetails supplied.
        onDetailItemClick(holder, (DictionaryWordBaseDetailBean) item, position);
    }

    public void onDetailItemClick(ViewHolder holder, DictionaryWordBaseDetailBean detailBean, int position) {
        if (detailBean == null || getContext() == null || SystemUtils.isFastDoubleClick()) {
            return;
        }
        // Type-2 sections (compounds, synonyms, antonyms) open the general word screen with the
        // split words and the section title, e.g. "ab,cd" becomes ["ab","cd"].
        if (detailBean.getType() == 2) {
            //把词列表传给泛词界面
            Bundle bundle = new Bundle();
            String[] split = detailBean.getContent().split(",");
            List<String> resultList = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                resultList.add(split[i]);
            }
            bundle.putStringArrayList("wordList", (ArrayList<String>) resultList);
            bundle.putString("GeneralWordTitle", detailBean.getTitle());
            DictionaryStart.startWithFragment(getContext(), DictionaryGeneralWordFragment.class.getName(), bundle);

        } else {
            // Other types expand or collapse their text in place. The toggle runs before the
            // empty-content check, so an empty section still flips its state while its icon and
            // text stay as they were.
            ExpandTextView expandTextView =
                    (ExpandTextView) holder.getView(R.id.tv_item_detail_content);
            ImageView moreImg = (ImageView) holder.getView(R.id.iv_detail_more);
            expandTextView.toggle();
            if (TextUtils.isEmpty(detailBean.getContent())) {
                return;
            }
            // When expanded, the full content is shown with the shrink icon, plus the VIP prompt
            // for sentences that were cut for non-VIP users.
            if (expandTextView.isExpanded()) {
                if (detailBean.isNeedShowVip()) {
                    holder.getView(R.id.tv_vip_prompt).setVisibility(View.VISIBLE);
                }
                moreImg.setImageResource(R.drawable.dictionary_shrink_icon);
                expandTextView.setText(detailBean.getContent());
            } else {
                if (detailBean.isNeedShowVip()) {
                    holder.getView(R.id.tv_vip_prompt).setVisibility(View.GONE);
                }
                moreImg.setImageResource(R.drawable.dictionary_expand_icon);
                // When collapsed, the prompt is hidden; in the light version the newlines are
                // removed so the text runs together.
                expandTextView.setText(BuildConfigUtils.isLightVersion() ?
                        detailBean.getContent().replaceAll("\n", "") : detailBean.getContent());
            }
        }
    }

    @Override
    public void scrollToNext() {

    }

}
