/*
 * JSON model of an audio album with its current chapter, cover, authors, counts and products, and
 * no logic. cp_radio_chapter_id points at the current chapter, while the other fields describe the
 * whole album.
 */
package com.xiaomi.businesslib.beans;

import com.xiaomi.commonlib.http.DataProtocol;

import java.util.List;

public class RadioMediaBean implements DataProtocol {

    public int pay_type;
    public long id;
    //专辑 id
    public String cp_radio_id;
    public String cp_radio_chapter_id;//对应的当前章节 ciId
    public int cp_id;
    //专辑名称
    public String radio_name;
    public String cover_url;
    // 专辑简介
    public String intro;
    public String tags;
    public String authors;
    public int play_count;
    public String authors_cover_url;
    public int price;
    public String sub_cp;
    public String sub_cp_name;
    //专辑级别标签
    public String primary_category;
    public ChapterInfoBean chapter_info;
    public String release_year;
    public List<ProductBean> product;
    public int state;
}
