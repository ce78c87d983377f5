/*
 * Supplies a built-in home block layout. A JSON literal is parsed once, when the class
 * initializes, into a BlockList whose blocks field holds the parsed BlockBean entries.
 * DEFAULT_BLOCKS is public, static and not final, so any caller can read, replace or change this
 * shared list.
 */
package com.xiaomi.children.home.beans;

import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.library.thread.json.JsonUtils;

import java.util.ArrayList;

public class HomeBlockConfig {
  /**
   * Serves as the parse target: the top-level JSON key blocks maps to this field.
   */
  public static class BlockList {
    public ArrayList<BlockBean> blocks;
  }

  /**
   * Three blocks, each with the same title and a ui_type named block_grid. The first has columns
   * 1, rows 2 and ratio 1.88, with two display_item entries at pos (x 0, y 0) and (x 0, y 1). The
   * second has columns 1, rows 2 and ratio 1, with four entries at (0,0), (0,1), (1,0) and (1,1).
   * The third has columns 1, rows 1 and ratio 0.67, with three entries at (0,0), (1,0) and (2,0).
   * Every pos has w 1 and h 1.
   */
  private static final String BLOCKS_JSON = "{    \"blocks\":[        {            \"ui_type\":{                \"name\":\"block_grid\",                \"columns\":1,                \"rows\":2,                \"ratio\":1.88            },            \"title\":\"米兔APP-测试卡2\",            \"items\":[                {                    \"ui_type\":{                        \"name\":\"display_item\",                        \"pos\":{                            \"x\":0,                            \"y\":0,                            \"w\":1,                            \"h\":1                        }                    }                },                {                    \"ui_type\":{                        \"name\":\"display_item\",                        \"pos\":{                            \"x\":0,                            \"y\":1,                            \"w\":1,                            \"h\":1                        }                    }                }]        },        {            \"ui_type\":{                \"name\":\"block_grid\",                \"columns\":1,                \"rows\":2,                \"ratio\":1            },            \"title\":\"米兔APP-测试卡2\",            \"items\":[                {                    \"ui_type\":{                        \"name\":\"display_item\",                        \"pos\":{                            \"x\":0,                            \"y\":0,                            \"w\":1,                            \"h\":1                        }                    }                },                {                    \"ui_type\":{                        \"name\":\"display_item\",                        \"pos\":{                            \"x\":0,                            \"y\":1,                            \"w\":1,                            \"h\":1                        }                    }                },                {                    \"ui_type\":{                        \"name\":\"display_item\",                        \"pos\":{                            \"x\":1,                            \"y\":0,                            \"w\":1,                            \"h\":1                        }                    }                },                {                    \"ui_type\":{                        \"name\":\"display_item\",                        \"pos\":{                            \"x\":1,                            \"y\":1,                            \"w\":1,                            \"h\":1                        }                    }                }]        },        {            \"ui_type\":{                \"name\":\"block_grid\",                \"columns\":1,                \"rows\":1,                \"ratio\":0.67            },            \"title\":\"米兔APP-测试卡2\",            \"items\":[                {                    \"ui_type\":{                        \"name\":\"display_item\",                        \"pos\":{                            \"x\":0,                            \"y\":0,                            \"w\":1,                            \"h\":1                        }                    }                },                {                    \"ui_type\":{                        \"name\":\"display_item\",                        \"pos\":{                            \"x\":1,                            \"y\":0,                            \"w\":1,                            \"h\":1                        }                    }                },                {                    \"ui_type\":{                        \"name\":\"display_item\",                        \"pos\":{                            \"x\":2,                            \"y\":0,                            \"w\":1,                            \"h\":1                        }                    }                }]        }]}";
  /**
   * Parsing runs in the static initializer, so every reader of this field sees the result of this
   * one parse; editing BLOCKS_JSON changes the default for all of them.
   */
  public static BlockList DEFAULT_BLOCKS = JsonUtils.fromJson(BLOCKS_JSON, BlockList.class);
}
