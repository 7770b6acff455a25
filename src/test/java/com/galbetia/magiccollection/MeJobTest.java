package com.galbetia.magiccollection;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galbetia.magiccollection.ui.activity.AppNotificationsActivity;
import com.galbetia.magiccollection.ui.activity.HomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MeJobTest extends JobTestBase {

    private static HomeActivity meTab() throws Exception {
        loginAs("13800000001", "Test1234");
        long t=System.currentTimeMillis();
        HomeActivity home = launch(HomeActivity.class, null);
        System.out.println("DBG launch "+(System.currentTimeMillis()-t));
        idle(100);
        RecyclerView navigation = home.findViewById(R.id.tv_home_navigation);
        navigation.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(100);
        return home;
    }

    private static View row(Activity home, int position) {
        RecyclerView rows = home.findViewById(R.id.me_fg_rcv);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void meTabShowsNameAndUnreadDot() throws Exception {
        long t0=System.currentTimeMillis();
        HomeActivity home = meTab();
        System.out.println("DBG meTab "+(System.currentTimeMillis()-t0));
        waitUntil(() -> "Li Lei".equals(text(home.findViewById(R.id.me_fg_name))));
        waitUntil(() -> ((android.widget.ImageView) row(home, 1).findViewById(R.id.me_item_news)).getDrawable() != null);
        System.out.println("DBG waited "+(System.currentTimeMillis()-t0));
        row(home, 1).performClick();
        Activity notes = next(home);
        System.out.println("DBG NEXT " + (System.currentTimeMillis()-t0));
    }
}
