package com.baidu.voicesearch.olympic.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One guessing question (Events.VoteList): the question, how many took part, whether this user
 * may still vote, which choice the user voted for (its position, -1 for none) and the choices.
 */
public class OlympicVoteData implements Serializable {
    private String id;
    private String question;
    private int count;
    @SerializedName("can_vote")
    private boolean canVote;
    private int voted = -1;
    private List<Choice> choices;

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isCanVote() {
        return canVote;
    }

    public int getVoted() {
        return voted;
    }

    public List<Choice> getChoices() {
        return choices;
    }

    /**
     * One answer of a question with its own vote count and percent text. The question's id, total
     * count, vote state and voted position are copied onto each choice when the list arrives.
     */
    public static class Choice implements Serializable {
        private int id;
        private String text;
        private int count;
        private String percent;
        private String questionId;
        private int totalCount;
        private boolean canVote;
        private int voted = -1;

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getCount() {
            return count;
        }

        public String getPercent() {
            return percent;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public boolean isCanVote() {
            return canVote;
        }

        public void setCanVote(boolean canVote) {
            this.canVote = canVote;
        }

        public int getVoted() {
            return voted;
        }

        public void setVoted(int voted) {
            this.voted = voted;
        }
    }
}
