/*
 * Checks pay-related rules directly, with no server. PayResult reads Alipay's resultStatus.
 * OrderAdapter turns an order time into an expiry one year on, or marks a timed-out order as
 * expired. LoadMoreScrollListener asks for more only when stopped at the end of a list that
 * scrolls. RechargeAdapter reports the chosen pack to its listener and marks it in colour.
 */
package com.lanrelor.kuaiqu;

import static org.junit.Assert.*;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrelor.kuaiqu.adapter.OrderAdapter;
import com.lanrelor.kuaiqu.adapter.RechargeAdapter;
import com.lanrelor.kuaiqu.callback.LoadMoreScrollListener;
import com.lanrelor.kuaiqu.model.OrderModel;
import com.lanrelor.kuaiqu.model.WashModel;
import com.lanrelor.kuaiqu.pay.PayResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Binds each row in a new holder; returns the text of one view of each. */
    private static List<String> shown(RecyclerView.Adapter adapter, int id) {
        List<String> texts = new ArrayList<>();
        // Each row gets its own new holder, so no binding state carries over from one position to
        // the next.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(null, 0);
            adapter.onBindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void payResultReadsAlipaysStatus() {
        assertEquals("9000", new PayResult(Collections.singletonMap("resultStatus", "9000")).getResultStatus());
        // A map without resultStatus yields null.
        assertNull(new PayResult(Collections.singletonMap("memo", "")).getResultStatus());
    }

    @Test
    public void orderExpiresAYearOnUnlessTimedOut() {
        List<OrderModel> orders = new ArrayList<>();
        // 2024-02-29 plus one year falls on 2025-02-28, because there is no 29 February in 2025.
        for (String time : new String[]{"2024-02-29T10:00:00+08:00", "2023-12-31T23:59:59+08:00", "2024-05-01T08:00:00+08:00"}) {
            OrderModel order = new OrderModel();
            // The first two orders succeed and the third timed out, which shows "(已过期)" instead of
            // an expiry.
            order.status = orders.size() < 2 ? "SUCCESS" : "TIMEOUT";
            order.updated_at = time;
            orders.add(order);
        }
        OrderAdapter adapter = new OrderAdapter(context);
        adapter.setModels(orders);
        assertEquals(Arrays.asList("(有效期至2025/02/28)", "(有效期至2024/12/31)", "(已过期)"), shown(adapter, R.id.hint));
    }

    /** Whether the listener asks for more on this scroll state with these rows shown. */
    private boolean loadsMore(int state, int first, int last, int total) {
        boolean[] asked = {false};
        // The layout manager reports fixed first and last visible rows and a fixed total, so only
        // the listener's own rule decides.
        new LoadMoreScrollListener(new LinearLayoutManager(context) {
            public int findFirstVisibleItemPosition() { return first; }
            public int findLastVisibleItemPosition() { return last; }
            public int getItemCount() { return total; }
        }) {
            public void onLoadMore() { asked[0] = true; }
        }.onScrollStateChanged(null, state);
        return asked[0];
    }

    @Test
    public void loadsMoreOnlyWhenStoppedAtTheEndPastTheFirstRow() {
        // Idle, last visible row 19 of 20, first visible row 12: the list is at its end and has
        // been scrolled, so more is asked for.
        assertTrue(loadsMore(RecyclerView.SCROLL_STATE_IDLE, 12, 19, 20));
        assertFalse(loadsMore(RecyclerView.SCROLL_STATE_IDLE, 12, 18, 20));
        // First row 0 with row 19 visible means the whole list fits on screen, so nothing is asked
        // for.
        assertFalse(loadsMore(RecyclerView.SCROLL_STATE_IDLE, 0, 19, 20));
        // While still settling, nothing is asked for, even at the end.
        assertFalse(loadsMore(RecyclerView.SCROLL_STATE_SETTLING, 12, 19, 20));
    }

    @Test
    public void rechargeAdapterReportsTheTappedPack() {
        List<WashModel> packs = Arrays.asList(new WashModel(), new WashModel(), new WashModel());
        List<WashModel> selected = new ArrayList<>();
        RechargeAdapter adapter = new RechargeAdapter(context);
        adapter.setListener(selected::add);
        adapter.setModels(packs);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(null, 0);
        adapter.onBindViewHolder(row, 2);
        // Binding all rows reports only pack 0, the default choice.
        shown(adapter, R.id.name);
        assertEquals(Arrays.asList(packs.get(0)), selected);

        row.itemView.performClick();
        // Whatever the click itself reported is discarded, so only what the rebinding reports is
        // checked.
        selected.clear();
        shown(adapter, R.id.name);
        assertEquals(Arrays.asList(packs.get(2)), selected);
        // The row for the tapped pack now shows its name in color_fe2130.
        adapter.onBindViewHolder(row, 2);
        assertEquals(context.getResources().getColor(R.color.color_fe2130),
                ((TextView) row.itemView.findViewById(R.id.name)).getCurrentTextColor());
    }
}
