/*
 * Room result holder that pairs one media row with every ci row whose mediaid equals that media's
 * mediaid.
 */
package com.xiaomi.businesslib.database.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class MediaWithCis {

    @Embedded
    public MediaEntity media;
    @Relation(
            parentColumn = "mediaid",
            entityColumn = "mediaid"
    )
    public List<CiEntity> cis;


}
