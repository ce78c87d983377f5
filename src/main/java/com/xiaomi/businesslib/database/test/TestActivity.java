/*
 * Debug screen built entirely in code. Two rows of plain TextViews act as buttons, and each click
 * calls one DatabaseTestActions method. The insert button advances two instance counters, so each
 * click adds a new media row and a Ci row pointing at it. The query, relation and delete buttons
 * target the fixed media id 1000. The counters are plain fields, so they restart whenever a new
 * instance is created.
 */
package com.xiaomi.businesslib.database.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class TestActivity extends Activity {

    /**
     * Opens this screen with an explicit Intent from the given context.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, TestActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 第一行按钮
        LinearLayout ll01 = new LinearLayout(this);

        // 添加data
        TextView sb01 = new TextView(this);
        // Padding of 100 px on the left and top separates the labels, since these TextViews have
        // no button styling.
        sb01.setPadding(100, 100, 0, 0);
        sb01.setText("insert");

        // 查询data
        TextView sb02 = new TextView(this);
        sb02.setText("query");
        sb02.setPadding(100, 100, 0, 0);

        // 查询data
        TextView sb03 = new TextView(this);
        sb03.setText("queryAsyn");
        sb03.setPadding(100, 100, 0, 0);

        TextView sb04 = new TextView(this);
        sb04.setText("queryCiliveData");
        sb04.setPadding(100, 100, 0, 0);

        TextView sb05 = new TextView(this);
        sb05.setText("getMediaWithCiList");
        sb05.setPadding(100, 100, 0, 0);

        TextView sb06 = new TextView(this);
        sb06.setText("getMediaWithCiListAsy");
        sb06.setPadding(100, 100, 0, 0);

        // Views are added in this order, so the async relation label sits before the LiveData
        // label and the sync relation label.
        ll01.addView(sb01);
        ll01.addView(sb02);
        ll01.addView(sb03);
        ll01.addView(sb06);
        ll01.addView(sb04);
        ll01.addView(sb05);


        //第二行
        LinearLayout ll02 = new LinearLayout(this);
        TextView sb07 = new TextView(this);
        sb07.setText("deleteMediaWithCiList");
        sb07.setPadding(100, 100, 0, 0);
        ll02.addView(sb07);

        TextView sb08 = new TextView(this);
        sb08.setText("deleteMediaWithCiListSyn");
        sb08.setPadding(100, 100, 0, 0);
        ll02.addView(sb08);


        LinearLayout layout = new LinearLayout(this);
        // The vertical container stacks the two rows, while each row keeps LinearLayout's default
        // horizontal orientation.
        layout.setOrientation(LinearLayout.VERTICAL);

        layout.addView(ll01);
        layout.addView(ll02);

        setContentView(layout);

        sb01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inserts the media row first, then a Ci row named after the click count and
                // linked to counter. For example, the first click inserts media 1000 and Ci "0"
                // for 1000, and the second inserts media 1001 and Ci "1".
                DatabaseTestActions.insertMedia(counter);
                DatabaseTestActions.insertCi(String.valueOf(clickTimes), counter);
                counter++;
                clickTimes++;
            }
        });

        sb02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseTestActions.query();
            }
        });

        sb03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseTestActions.queryAsync();
            }
        });

        sb04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        sb05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseTestActions.getMediaWithCiList(1000);
            }
        });
        sb06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseTestActions.getMediaWithCiListAsync(1000);
            }
        });

        sb07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseTestActions.deleteMediaWithCiList(1000);
            }
        });
    }

    /**
     * Next media id for insert. Starting at 1000 makes the first insert match the id that the
     * other buttons query and delete.
     */
    long counter = 1000;
    /**
     * Click count used as the Ci name. It and counter are incremented together on each insert
     * click.
     */
    long clickTimes = 0;
}
