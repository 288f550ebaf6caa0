/*
 * Shows a leaderboard in a RecyclerView. setData copies the top list out of a XueBaRankBean and
 * triggers a full redraw. Each row is inflated from one layout, and binding fills the name, score
 * and rank text before loadRankImages fetches the rank badge and head image through ImageLoader.
 * The scores list is the only source for the item count and for binding, so it is replaced only
 * through setData.
 */
package com.baidu.voicesearch.xueba.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.voicesearch.xueba.R
import com.baidu.voicesearch.xueba.common.ImageLoader
import com.baidu.voicesearch.xueba.data.XueBaRankBean

/**
 * Description: rank adapter
 */

class RankAdapter(private val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for every row; getItemCount and bindItemHolder both read it, so it changes only
     * in setData, which calls notifyDataSetChanged right after.
     */
    private val scores = ArrayList<XueBaRankBean.ScoreBean>()

    private var rankBean: XueBaRankBean? = null

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindItemHolder(viewHolder as RankItemHolder, position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): RecyclerView.ViewHolder {
        return createItemHolder(viewGroup, position)
    }

    fun setData(rankBean: XueBaRankBean?) {
        // A null bean or a null top list returns early, leaving the previous rows and rankBean as
        // they were instead of clearing them.
        val bean = rankBean?.top?: return
        this.rankBean = rankBean
        scores.clear()
        scores.addAll(bean)
        notifyDataSetChanged()
    }

    fun createItemHolder(viewGroup: ViewGroup, viewType: Int): RankItemHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val itemView = inflater.inflate(R.layout.xueba_rank_item, viewGroup, false)

        return RankItemHolder(itemView)
    }

    fun bindItemHolder(rankItemHolder: RankItemHolder, position: Int) {
        val scoreBean = scores[position]

        rankItemHolder.itemNameTv.text = scoreBean.petName
        rankItemHolder.itemScoreTv.text = "${scoreBean.score}"

        // the first three places show a medal image instead of a number
        if (position == 0 || position == 1 || position == 2) {
            // Example: position 0 gets empty text so only the badge image shows, while position 3
            // holding rank 4 shows "4".
            rankItemHolder.rankTv.text = ""
        } else {
            rankItemHolder.rankTv.text = "${scoreBean.rank}"
        }

        loadRankImages(scoreBean, rankItemHolder)
    }

    private fun loadRankImages(scoreBean: XueBaRankBean.ScoreBean, rankItemHolder: RankItemHolder) {
        // With a null context no image is requested, so the image views keep whatever the layout
        // or an earlier bind left in them.
        if (context != null) {
            // Ranks below 4 pick a badge named after the rank, e.g. rank 2 loads rank_2; all other
            // ranks share one number background behind the rank text. This check uses the rank
            // value, while the text blanking in bindItemHolder uses the list position.
            if (scoreBean.rank < 4) {
                ImageLoader.loadImage(context,
                        "https://assets.example/petSchool/cocosstudio/rank/rank_${scoreBean.rank}.png", rankItemHolder.rankNumberImg)
            } else{
                ImageLoader.loadImage(context,
                        "https://assets.example/petSchool/cocosstudio/rank/rank_number_bg.png", rankItemHolder.rankNumberImg)
            }

            ImageLoader.loadImage(context,
                    "https://assets.example/petSchool/cocosstudio/rank/rank_head.png", rankItemHolder.rankHeadImg)
        }
    }

    override fun getItemCount(): Int {
        return scores.size
    }

    override fun getItemViewType(position: Int): Int {
        // Every position is its own view type, so RecyclerView's pool only hands a holder back to
        // the position it was built for; createItemHolder ignores the viewType it receives.
        return position
    }

    /**
     * Looks up the row's views once per inflated layout so each bind can set them directly.
     */
    inner class RankItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var rankNumberImg: ImageView
        var rankHeadImg: ImageView
        var rankTv: TextView
        var itemNameTv: TextView
        var itemScoreTv: TextView

        init {
            rankNumberImg = itemView.findViewById(R.id.rank_number_img)
            rankHeadImg = itemView.findViewById(R.id.rank_head_img)

            rankTv = itemView.findViewById(R.id.rank_tv)
            itemNameTv = itemView.findViewById(R.id.rank_item_name_tv)
            itemScoreTv = itemView.findViewById(R.id.rank_item_score_tv)
        }
    }
}
