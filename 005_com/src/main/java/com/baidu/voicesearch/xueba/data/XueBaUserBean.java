/*
 * Holds the user summary that Gson parses: the player, the last preview position, the preview
 * subjects and the pets. The outer keys use plain field names, so the position arrives under
 * "lastPreview", while the nested LastPreviewBean maps snake_case keys such as "grade_id". Callers
 * read the parsed parts through the getters.
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import kotlin.Metadata;

@Metadata
public final class XueBaUserBean implements Serializable {

    private PlayerBean player;

    private LastPreviewBean lastPreview;

    /**
     * Each entry reuses XueBaSubjectBean. The list is null when "preview" is absent and empty only
     * for [].
     */
    private List<XueBaSubjectBean> preview;

    private List<PetBean> pets;

    public final PlayerBean getPlayer() {
        return player;
    }

    public final void setPlayer(PlayerBean player) {
        this.player = player;
    }

    public final LastPreviewBean getLastPreview() {
        return lastPreview;
    }

    public final void setLastPreview(LastPreviewBean lastPreview) {
        this.lastPreview = lastPreview;
    }

    public final List<XueBaSubjectBean> getPreview() {
        return preview;
    }

    public final void setPreview(List<XueBaSubjectBean> preview) {
        this.preview = preview;
    }

    public final List<PetBean> getPets() {
        return pets;
    }

    public final void setPets(List<PetBean> pets) {
        this.pets = pets;
    }

    /**
     * The nested last-preview position: a progress int plus resource, grade, subject and book ids.
     */
    @Metadata
    public static final class LastPreviewBean {

        private int progress;
        /**
         * Only resource_id is a long. The other ids are int, so a book_id above 2147483647 makes
         * Gson fail the parse, while a larger resource_id still fits.
         */
        @SerializedName("resource_id")
        private long resourceId;
        @SerializedName("grade_id")
        private int gradeId;
        @SerializedName("subject_id")
        private int subjectId;

        @SerializedName("book_id")
        private int bookId;

        public final int getProgress() {
            return progress;
        }

        public final void setProgress(int progress) {
            this.progress = progress;
        }

        public final long getResourceId() {
            return resourceId;
        }

        public final void setResourceId(long resourceId) {
            this.resourceId = resourceId;
        }

        public final int getGradeId() {
            return gradeId;
        }

        public final void setGradeId(int gradeId) {
            this.gradeId = gradeId;
        }

        public final int getSubjectId() {
            return subjectId;
        }

        public final void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        public final int getBookId() {
            return bookId;
        }

        public final void setBookId(int bookId) {
            this.bookId = bookId;
        }
    }
}
