/*
 * Binds a list of PloyMessage items to rows showing an analyst's avatar, name and score, the plan
 * name, play type and match time, up to three match lines, a buy or view button and a hit icon.
 * getView reuses rows through ViewHolder, so each bind resets every view it may change. A group
 * header appears over the first row of each getPloyTop value, labelled with that row's remark.
 * Taps on the row and on the button go to the shared OnItemActionListener with an action code and
 * the row position; the button's code follows the same status, order and price checks that choose
 * its label.
 */
package com.solrinex.analyse.adapter3;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.bean.GameTeams;
import com.solrinex.analyse.bean.PloyMessage;
import com.solrinex.analyse.util.FormatUtils;

import java.util.ArrayList;

public class AnalyseRecommendAdapter extends BaseAdapter {

    /**
     * The caller's list is used directly, not copied; getCount and every bind read it as it
     * stands.
     */
    private ArrayList<PloyMessage> messages;
    private Context context;
    /**
     * May be null; both click handlers check for that before calling it.
     */
    private OnItemActionListener listener;//总回调监听


    public AnalyseRecommendAdapter(ArrayList<PloyMessage> messages, Context context, OnItemActionListener listener) {
        this.messages = messages;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes when the list order changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated and its views looked up once; a recycled row takes its holder back
        // from the view tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.itemview_matchdetails_analyrecommend, null);
            viewHolder.topView = view.findViewById(R.id.layout_topView);

            viewHolder.mainLayout = view.findViewById(R.id.layout_main);
            viewHolder.buyButton = view.findViewById(R.id.btn_buyAnalyse);
            viewHolder.pic = view.findViewById(R.id.iv_pic);
            viewHolder.name =view.findViewById(R.id.tv_name);
            viewHolder.buyState = view.findViewById(R.id.tv_buyState);
            viewHolder.targetState = view.findViewById(R.id.tv_targetState);
            viewHolder.content =view.findViewById(R.id.tv_analysContent);
            viewHolder.time = view.findViewById(R.id.tv_analysTime);
            viewHolder.analysis1 = view.findViewById(R.id.tv_analys01);
            viewHolder.analysis2 = view.findViewById(R.id.tv_analys02);
            viewHolder.analysis3 = view.findViewById(R.id.tv_analys03);
            viewHolder.targetIcon =view.findViewById(R.id.iv_targetState);
            viewHolder.expertType = view.findViewById(R.id.tv_expertType);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        PloyMessage message = messages.get(position);
        // Both the group key and the header label come from this row's item.
        int ofmtID = messages.get(position).getPloyTop();
        String type = messages.get(position).getRemark();
        //判断相同第一个item
        int viewLevel = -1;
        // The header shows only on the first row whose getPloyTop value matches this row's. For
        // values [5, 5, 7], rows 0 and 2 get a header. Any later row with an already-seen value
        // gets none, even if it is not next to the first. The scan covers the whole list for every
        // row bound.
        for (int i = 0; i < getCount(); i++) {
            if (ofmtID == messages.get(i).getPloyTop()) {
                viewLevel = i;
                break;
            }
        }
        // Only the first row of a group can show the header, and only when its remark is not
        // empty.
        if (viewLevel == position) {
            viewHolder.topView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(type)) {
                viewHolder.topView.setVisibility(View.GONE);
            } else {
                viewHolder.topView.setVisibility(View.VISIBLE);
            }

            // The label is set even when an empty remark hides the header, so a recycled header
            // never shows stale text.
            viewHolder.expertType.setText(type);
        } else {
            viewHolder.topView.setVisibility(View.GONE);
        }
        //默认头像
        viewHolder.pic.setImageURI(Uri.parse("res://" + context.getPackageName() + "/2130837778"));
        // Together with the default avatar set just above, which a URL below may replace, all
        // three match lines are reset to hidden on every bind so a recycled row keeps nothing from
        // its last item; the team switch then shows only as many lines as there are teams.
        viewHolder.analysis1.setVisibility(View.GONE);
        viewHolder.analysis2.setVisibility(View.GONE);
        viewHolder.analysis3.setVisibility(View.GONE);
        // A URL needs more than one character to replace the default avatar; null or a single
        // character keeps the default.
        if (message.getAnalyst().getAvatarUrl() != null && message.getAnalyst().getAvatarUrl().length() > 1) {
            viewHolder.pic.setImageURI(Uri.parse(message.getAnalyst().getAvatarUrl()));
        }
        viewHolder.name.setText(message.getAnalyst().getName());
        // A null or empty score hides the score label.
        if (TextUtils.isEmpty(message.getAnalyst().getUserScore())) {
            viewHolder.targetState.setVisibility(View.GONE);
        } else {
            viewHolder.targetState.setVisibility(View.VISIBLE);
            viewHolder.targetState.setText(message.getAnalyst().getUserScore());
        }
        // Free plans hide the sales count with INVISIBLE, which keeps its space in the row; a paid
        // plan with 12 sales shows 12人已购买.
        if (message.getPrice() > 0) {
            viewHolder.buyState.setVisibility(View.VISIBLE);
            viewHolder.buyState.setText(message.getSellTotal() + "人已购买");
        } else {
            viewHolder.buyState.setVisibility(View.INVISIBLE);
        }
        // The plan name fills the main content line.
        viewHolder.content.setText(message.getPlanName());    //自定义名称

        StringBuffer type_time = new StringBuffer();
        // Ploy types 1 to 4 add a play-type prefix; any other value leaves only the date. For
        // order 2 the text is "2串1  " followed by the "MM-dd  HH:mm" date.
        switch (message.getPloyType()) {
            case 1:
                type_time.append("单关  ");
                break;
            case 2:
                type_time.append("2串1  ");
                break;
            case 3:
                type_time.append("亚盘  ");
                break;
            case 4:
                type_time.append("大小球  ");
                break;
        }
        // The date always follows the prefix, so an unknown play type still shows the time.
        type_time.append(FormatUtils.formatDate(message.getBallDateTime(), "MM-dd  HH:mm"));
        viewHolder.time.setText(type_time.toString());

        // A null or empty team list leaves all three match lines hidden.
        if (message.getTeams() != null && !message.getTeams().isEmpty()) {
            switch (message.getTeams().size()) {
                case 3:
                    viewHolder.analysis3.setVisibility(View.VISIBLE);
                    viewHolder.analysis3.setText(message.getTeams().get(2).getLeague() + "  " + message.getTeams().get(2).getHost()
                            + " VS " + message.getTeams().get(2).getVisitor());
                case 2:
                    viewHolder.analysis2.setVisibility(View.VISIBLE);
                    viewHolder.analysis2.setText(message.getTeams().get(1).getLeague() + "  " + message.getTeams().get(1).getHost()
                            + " VS " + message.getTeams().get(1).getVisitor());
                case 1:
                    viewHolder.analysis1.setVisibility(View.VISIBLE);
                    viewHolder.analysis1.setText(message.getTeams().get(0).getLeague() + "  " + message.getTeams().get(0).getHost()
                            + " VS " + message.getTeams().get(0).getVisitor());
                    break;
            }
        }

        // Hidden by default; only status 3 with a hit state of 1, 2 or 3 shows an icon.
        viewHolder.targetIcon.setVisibility(View.GONE);
        switch (messages.get(position).getBuyStatus()) {
            case 1:
                viewHolder.targetIcon.setVisibility(View.GONE);
                // In status 1, a positive order id shows "查看". Otherwise a positive price shows
                // the price in coins, and a zero price shows "免费".
                if (messages.get(position).getOrderId() > 0) {
                    viewHolder.buyButton.setBackgroundResource(R.drawable.btn_public_lookanaly_onclickstyle);
                    viewHolder.buyButton.setText("查看");
                } else {
                    if (message.getPrice() > 0) {
                        viewHolder.buyButton.setBackgroundResource(R.drawable.btn_public_buyanaly_yellow_onclickstyle);
                        viewHolder.buyButton.setText(FormatUtils.toIntString(message.getPrice()) + "金币");

                    } else {
                        viewHolder.buyButton.setBackgroundResource(R.drawable.btn_public_lookanaly_onclickstyle);
                        viewHolder.buyButton.setText("免费");
                    }
                }
                break;
            // Status 2 always shows 查看 with no hit icon, whatever the order id or price.
            case 2:
                viewHolder.buyButton.setBackgroundResource(R.drawable.btn_public_lookanaly_onclickstyle);
                viewHolder.targetIcon.setVisibility(View.GONE);
                viewHolder.buyButton.setText("查看");
                break;
            // Status 3 shows 查看 and picks the icon from getHitState.
            case 3:
                viewHolder.buyButton.setBackgroundResource(R.drawable.btn_public_lookanaly_onclickstyle);
                viewHolder.buyButton.setText("查看");


                if (messages.get(position).getHitState() == 1) {
                    viewHolder.targetIcon.setVisibility(View.VISIBLE);
                    viewHolder.targetIcon.setImageResource(R.drawable.icon_analyser_mainpage_get);
                } else if (messages.get(position).getHitState() == 2) {
                    viewHolder.targetIcon.setVisibility(View.VISIBLE);
                    viewHolder.targetIcon.setImageResource(R.drawable.icon_analyser_mainpage_noget);
                } else if (messages.get(position).getHitState() == 3) {
                    viewHolder.targetIcon.setVisibility(View.VISIBLE);
                    viewHolder.targetIcon.setImageResource(R.drawable.icon_analyser_mainpage_otherget);
                } else {
                    viewHolder.targetIcon.setVisibility(View.GONE);
                }
                break;
        }
        // Listeners are set on every bind so a recycled row reports this row's position, captured
        // through the final parameter.
        viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // A tap on the row body always sends action 0.
                    listener.onItemAction(0, position);
                }
            }
        });

        viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Action 1 is sent only under the same condition that shows the price label
                    // above: status 1, order id <= 0 and price > 0. Keep the two in step. Every
                    // other case sends action 0.
                    if (messages.get(position).getBuyStatus() == 1 && messages.get(position).getOrderId() <= 0) {
                        if (messages.get(position).getPrice() > 0) {
                            listener.onItemAction(1, position);
                        } else {
                            listener.onItemAction(0, position);
                        }
                    } else {
                        listener.onItemAction(0, position);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Caches the row's views so recycled rows skip repeat findViewById calls; one instance is
     * stored in each row's tag.
     */
    private class ViewHolder {
        private RelativeLayout topView;
        private SimpleDraweeView pic;
        private TextView name;
        private TextView buyState;
        private TextView targetState;
        private TextView content;
        private TextView time;
        private TextView analysis1;
        private TextView analysis2;
        private TextView analysis3;
        private ImageView targetIcon;
        private LinearLayout mainLayout;
        private Button buyButton;
        private TextView expertType;

    }
}
