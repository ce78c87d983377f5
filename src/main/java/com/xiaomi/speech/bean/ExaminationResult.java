/*
 * Holds a pronunciation evaluation result whose three score fields are read from hyphenated JSON
 * keys through Gson names, plus a per-word list. getAverageScore averages the word scores into an
 * integer. getSpanString walks the target sentence from left to right, finds each word in turn and
 * colours the ones with low scores.
 */
package com.xiaomi.speech.bean;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.commonlib.http.DataProtocol;

import java.util.List;

/**
 * 评测结果
 */

public class ExaminationResult implements DataProtocol
{
    /**
     * getSpanString returns an empty string unless this is 0.
     */
    public int TAG;

    public List<Word> words;

    @SerializedName("score-accuracy")
    public float scoreaccuracy;
    @SerializedName("score-fluency")
    public float scorefluency;
    @SerializedName("score-completion")
    public float scorecompletion;

    public static class Word implements DataProtocol
    {
        public float score;
        public String text;
        public int skipped;
    }

    /**
     * 得到平均分
     */
    public int getAverageScore()
    {
        float averagescore = 0;
        if (words != null && words.size() > 0)
        {
            for (Word w : words)
            {
                if (w != null)
                {
                    averagescore += w.score;
                }
            }
            // Null entries add nothing but still count in the divisor. For example, scores 0.8,
            // null and 0.5 give 1.3 / 3 = 0.433.
            averagescore = averagescore / words.size();
        }
        // The cast truncates, so 0.433 becomes 43. A null or empty list gives 0.
        return (int) (averagescore * 100);
    }

    public CharSequence getSpanString(String target)
    {
        if(TAG!=0)
        {
            return "";
        }
        else
        {
            if (TextUtils.isEmpty(target))
                return "";
            if (words == null || words.isEmpty())
                return "";
            // Matching uses a lowercased copy so that case differences are ignored, while the
            // builder keeps the target's original text.
            String targetTmp = target.toLowerCase();
            String targetLog = "target==" + targetTmp;
            SpannableStringBuilder spannableString = new SpannableStringBuilder(target);
            try {
                // String.indexOf treats a negative start as 0, so the first search covers the
                // whole target.
                int index = -1;
                for (Word word : words) {
                    String wordText = word.text.toLowerCase();
                    // Each search starts after the previous match, so words match in order and a
                    // repeated word maps to its next occurrence. For "go to go" with the words go,
                    // to, go the matches are 0, 3 and 6. A word that is not found leaves the
                    // cursor where it is.
                    int found = targetTmp.indexOf(wordText, index);
                    if (found == -1) {
                        continue;
                    }
                    index = found;
                    int l = word.text.length();
                    String tmp = word.text + "=" + index;
                    if (index != -1) {
                        // mark poorly pronounced words
                        if (word.score < 0.3) {
                            // Only words scoring below 0.3 are coloured. The exclusive flags keep
                            // text inserted at either edge of the span uncoloured.
                            ForegroundColorSpan processSpan = new ForegroundColorSpan(0xFFFF427A);
                            spannableString.setSpan(processSpan, index, index + l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // Moves the cursor past this match so the next word cannot match inside
                        // it.
                        index += l;
                    }
                }

            } catch (Exception e) {
                // Any exception ends the loop early, and the builder is still returned with the
                // spans set so far.
                Log.e("ExamResult", e.getMessage());
            }
            return spannableString;
        }

    }


}
