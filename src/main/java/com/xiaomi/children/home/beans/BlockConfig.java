/*
 * Parses a fixed home layout from an embedded JSON string once, when the class is first
 * initialized, and exposes the result through a shared static list. The JSON describes three grid
 * blocks, each with a ui_type (name, columns, rows, ratio), a title and a list of display items
 * placed by x, y, w and h. Callers read the parsed blocks from config; nothing in this class
 * rebuilds or reloads them after that first parse.
 */
package com.xiaomi.children.home.beans;

import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.library.thread.json.JsonUtils;

import java.util.ArrayList;

/**
 * 关于布局的
 */
public class BlockConfig {
    /**
     * Three blocks, all with the same title. Block 1: 1 column, 2 rows, ratio 1.88, two items at
     * (0,0) and (0,1). Block 2: 1 column, 2 rows, ratio 1, four items at (0,0), (0,1), (1,0) and
     * (1,1). Block 3: 1 column, 1 row, ratio 0.67, three items at x = 0, 1 and 2, all with y = 0.
     * Every item is 1 by 1. The declared columns value does not limit the x positions used.
     */
    private static final String blockJson = "{" +
            "    \"blocks\":[" +
            "        {" +
            "            \"ui_type\":{" +
            "                \"name\":\"block_grid\"," +
            "                \"columns\":1," +
            "                \"rows\":2," +
            "                \"ratio\":1.88" +
            "            }," +
            "            \"title\":\"米兔APP-测试卡2\"," +
            "            \"items\":[" +
            "                {" +
            "                    \"ui_type\":{" +
            "                        \"name\":\"display_item\"," +
            "                        \"pos\":{" +
            "                            \"x\":0," +
            "                            \"y\":0," +
            "                            \"w\":1," +
            "                            \"h\":1" +
            "                        }" +
            "                    }" +
            "                }," +
            "                {" +
            "                    \"ui_type\":{" +
            "                        \"name\":\"display_item\"," +
            "                        \"pos\":{" +
            "                            \"x\":0," +
            "                            \"y\":1," +
            "                            \"w\":1," +
            "                            \"h\":1" +
            "                        }" +
            "                    }" +
            "                }" +
            "]" +
            "        }," +
            "        {" +
            "            \"ui_type\":{" +
            "                \"name\":\"block_grid\"," +
            "                \"columns\":1," +
            "                \"rows\":2," +
            "                \"ratio\":1" +
            "            }," +
            "            \"title\":\"米兔APP-测试卡2\"," +
            "            \"items\":[" +
            "                {" +
            "                    \"ui_type\":{" +
            "                        \"name\":\"display_item\"," +
            "                        \"pos\":{" +
            "                            \"x\":0," +
            "                            \"y\":0," +
            "                            \"w\":1," +
            "                            \"h\":1" +
            "                        }" +
            "                    }" +
            "                }," +
            "                {" +
            "                    \"ui_type\":{" +
            "                        \"name\":\"display_item\"," +
            "                        \"pos\":{" +
            "                            \"x\":0," +
            "                            \"y\":1," +
            "                            \"w\":1," +
            "                            \"h\":1" +
            "                        }" +
            "                    }" +
            "                }," +
            "                {" +
            "                    \"ui_type\":{" +
            "                        \"name\":\"display_item\"," +
            "                        \"pos\":{" +
            "                            \"x\":1," +
            "                            \"y\":0," +
            "                            \"w\":1," +
            "                            \"h\":1" +
            "                        }" +
            "                    }" +
            "                }," +
            "                {" +
            "                    \"ui_type\":{" +
            "                        \"name\":\"display_item\"," +
            "                        \"pos\":{" +
            "                            \"x\":1," +
            "                            \"y\":1," +
            "                            \"w\":1," +
            "                            \"h\":1" +
            "                        }" +
            "                    }" +
            "                }" +
            "]" +
            "        }," +
            "        {" +
            "            \"ui_type\":{" +
            "                \"name\":\"block_grid\"," +
            "                \"columns\":1," +
            "                \"rows\":1," +
            "                \"ratio\":0.67" +
            "            }," +
            "            \"title\":\"米兔APP-测试卡2\"," +
            "            \"items\":[" +
            "                {" +
            "                    \"ui_type\":{" +
            "                        \"name\":\"display_item\"," +
            "                        \"pos\":{" +
            "                            \"x\":0," +
            "                            \"y\":0," +
            "                            \"w\":1," +
            "                            \"h\":1" +
            "                        }" +
            "                    }" +
            "                }," +
            "                {" +
            "                    \"ui_type\":{" +
            "                        \"name\":\"display_item\"," +
            "                        \"pos\":{" +
            "                            \"x\":1," +
            "                            \"y\":0," +
            "                            \"w\":1," +
            "                            \"h\":1" +
            "                        }" +
            "                    }" +
            "                }," +
            "                {" +
            "                    \"ui_type\":{" +
            "                        \"name\":\"display_item\"," +
            "                        \"pos\":{" +
            "                            \"x\":2," +
            "                            \"y\":0," +
            "                            \"w\":1," +
            "                            \"h\":1" +
            "                        }" +
            "                    }" +
            "                }" +
            "]" +
            "        }" +
            "]" +
            "}";
    /**
     * Built once during static initialization. blockJson is a compile-time constant, so it is
     * ready before this line runs. The field is public and not final, so any caller can replace
     * the shared value or change the list it holds.
     */
    public static BlockList config = JsonUtils.fromJson(blockJson, BlockList.class);

    /**
     * Matches the top-level JSON object, whose only key is the blocks array.
     */
    public static class BlockList {
        /**
         * The field name is the same as the JSON key "blocks", and the parsed block beans land
         * here in document order.
         */
        public ArrayList<BlockBean> blocks;
    }   
}
