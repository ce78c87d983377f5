/*
 * Response bean for voice scoring: a mediaid, a ci value and a list of Score entries. Each Score
 * pairs a target text and audio URL with a score and star count. Score is a single-type list item
 * and its checkData accepts every instance.
 */
package com.xiaomi.children.ai.bean;

import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;
import com.xiaomi.commonlib.http.DataProtocol;

import java.util.List;

public class AiVoiceResult implements DataProtocol {
    public String mediaid;
    public String ci;
    public List<Score> scores;

    public static class Score implements DataProtocol, MultiItemData {
        public int score;
        public int star;
        /**
         * Defaults to 0 when the response leaves it out.
         */
        public int ai_type = 0;
        public static final int VIEW_TYPE = 1;
        public String ci;
        public String mediaid;
        public String nodeid;
        public String target_text;
        public String audiourl;

        @Override
        public boolean checkData() {
            return true;
        }

        @Override
        public int getItemType() {
            return VIEW_TYPE;
        }
    }

}
