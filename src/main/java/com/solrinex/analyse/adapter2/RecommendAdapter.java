/*
 * Renders analyst plan cards, each showing avatar, name, hit-rate text, purchase count, plan
 * title, a type-prefixed match time, up to three match lines, and a buy/view button with an
 * optional result icon. Because rows are recycled, getView resets the avatar, match lines and
 * result icon before filling them. A tap on the card body reports action 0. A tap on the button
 * reports 1 or 0 depending on buy status, order id and price. The showFirstTop flag controls a
 * header bar on the first row only.
 */
package com.solrinex.analyse.adapter2;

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

public class RecommendAdapter extends BaseAdapter {

    private ArrayList<PloyMessage> items;
    private Context context;
    private OnItemActionListener listener;
    /**
     * Set once in the constructor. When true, only position 0 shows topLayout.
     */
    private boolean showFirstTop;

    public RecommendAdapter(ArrayList<PloyMessage> items, Context context, OnItemActionListener listener, boolean showFirstTop) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.showFirstTop = showFirstTop;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.itemview_matchdetails_analyrecommend, null);

            holder.topLayout = convertView.findViewById(R.id.layout_topView);

            holder.mainLayout = convertView.findViewById(R.id.layout_main);

            holder.buyButton = convertView.findViewById(R.id.btn_buyAnalyse);

            holder.picture = convertView.findViewById(R.id.iv_pic);
            holder.nameText = convertView.findViewById(R.id.tv_name);
            holder.buyStateText = convertView.findViewById(R.id.tv_buyState);
            holder.targetStateText = convertView.findViewById(R.id.tv_targetState);

            holder.analysisContentText = convertView.findViewById(R.id.tv_analysContent);
            holder.analysisTimeText = convertView.findViewById(R.id.tv_analysTime);
            holder.analysis01Text = convertView.findViewById(R.id.tv_analys01);
            holder.analysis02Text = convertView.findViewById(R.id.tv_analys02);
            holder.analysis03Text = convertView.findViewById(R.id.tv_analys03);

            holder.targetIcon = convertView.findViewById(R.id.iv_targetState);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PloyMessage ployMessage = this.items.get(position);

        /*********************************** 第一条在需要时显示顶部栏 ***********************************/
        if (position == 0 && showFirstTop) {
            holder.topLayout.setVisibility(View.VISIBLE);
        } else {
            // Other rows hide the bar with GONE. This also clears it from a recycled row that was
            // last used as row 0.
            holder.topLayout.setVisibility(View.GONE);
        }

        // The default drawable is set on every bind. It stays only when the analyst's avatar URL
        // is null or at most one character long, so a recycled card never shows the previous
        // analyst's picture.
        holder.picture.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.img_analyser_mainpage_dog));
        // All three match lines start hidden. The teams switch below reveals only as many lines as
        // there are teams.
        holder.analysis01Text.setVisibility(View.GONE);
        holder.analysis02Text.setVisibility(View.GONE);
        holder.analysis03Text.setVisibility(View.GONE);
        // getAnalyst() is dereferenced here and below without a null check, so every item needs an
        // analyst.
        if (ployMessage.getAnalyst().getAvatarUrl() != null && ployMessage.getAnalyst().getAvatarUrl().length() > 1) {
            holder.picture.setImageURI(Uri.parse(ployMessage.getAnalyst().getAvatarUrl()));
        }

        /*********************************** 分析师昵称 ***********************************/
        holder.nameText.setText(ployMessage.getAnalyst().getName());

        /*********************************** 命中率 ***********************************/
        if (TextUtils.isEmpty(ployMessage.getAnalyst().getUserScore())) {
            // TextUtils.isEmpty treats null and "" alike, and either one hides the hit-rate text.
            holder.targetStateText.setVisibility(View.GONE);
        } else {
            holder.targetStateText.setVisibility(View.VISIBLE);
            holder.targetStateText.setText(ployMessage.getAnalyst().getUserScore());
        }

        /*********************************** 多少人已购买 ***********************************/
        if (ployMessage.getPrice() > 0) {
            // The purchase count shows only for a paid plan whose getSellTotal() is above 0. For
            // example, price 10 and status 25 gives "25人已购买". INVISIBLE rather than GONE keeps the
            // view's space, so the row layout does not shift.
            holder.buyStateText.setVisibility(View.VISIBLE);

            if (ployMessage.getSellTotal() > 0) {
                holder.buyStateText.setVisibility(View.VISIBLE);
                holder.buyStateText.setText(ployMessage.getSellTotal() + "人已购买");
            } else {
                holder.buyStateText.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.buyStateText.setVisibility(View.INVISIBLE);
        }

        /*********************************** 方案标题 ***********************************/
        holder.analysisContentText.setText(ployMessage.getPlanName());

        /*********************************** 方案时间 ***********************************/
        StringBuffer timeBuffer = new StringBuffer();;

        // A ploy type outside 1 to 4 adds no prefix, and the time then stands alone.
        switch (ployMessage.getPloyType()) {  /*** 1-单关 2-2串1 3-亚盘 4-大小球 ***/

            case 1:
                timeBuffer.append("单关  ");
                break;

            case 2:
                timeBuffer.append("2串1  ");
                break;
            case 3:
                timeBuffer.append("亚盘  ");

                break;
            case 4:
                timeBuffer.append("大小球  ");
                break;
        }

        // For example, ploy type 3 yields "亚盘  " followed by the match time in "MM-dd  HH:mm".
        timeBuffer.append(FormatUtils.formatDate(ployMessage.getBallDateTime(), "MM-dd  HH:mm"));
        // The type prefix, if any, and the formatted match time make up the whole time line.
        holder.analysisTimeText.setText(timeBuffer.toString());

        /*********************************** 赛事 ***********************************/
        if (ployMessage.getTeams() != null && !ployMessage.getTeams().isEmpty()) {
            switch (ployMessage.getTeams().size()) {
                case 3:
                    holder.analysis03Text.setVisibility(View.VISIBLE);
                    // Each line reads league, two spaces, host, " VS ", visitor. For example,
                    // league L, host A and visitor B give "L  A VS B". Entries are cast to
                    // GameTeams.
                    holder.analysis03Text.setText(((GameTeams) ployMessage.getTeams().get(2)).getLeague() + "  " + ((GameTeams) ployMessage.getTeams().get(2)).getHost() +
                            " VS " + ((GameTeams) ployMessage.getTeams().get(2)).getVisitor());
                case 2:
                    holder.analysis02Text.setVisibility(View.VISIBLE);
                    holder.analysis02Text.setText(((GameTeams) ployMessage.getTeams().get(1)).getLeague() + "  " + ((GameTeams) ployMessage.getTeams().get(1)).getHost() +
                            " VS " + ((GameTeams) ployMessage.getTeams().get(1)).getVisitor());
                case 1:
                    holder.analysis01Text.setVisibility(View.VISIBLE);
                    holder.analysis01Text.setText(((GameTeams) ployMessage.getTeams().get(0)).getLeague() + "  " + ((GameTeams) ployMessage.getTeams().get(0)).getHost() +
                            " VS " + ((GameTeams) ployMessage.getTeams().get(0)).getVisitor());
                    break;
            }
        }

        /*********************************** 购买方案按钮 ***********************************/
        holder.targetIcon.setVisibility(View.GONE);

        // getBuyStatus() picks the button state. 1 shows a "查看", price or "免费" button. 2 hides the
        // button with INVISIBLE. 3 shows "查看" plus a result icon chosen by getHitState() values 1,
        // 2 or 3.
        switch (items.get(position).getBuyStatus()) {

            case 1:
                holder.buyButton.setVisibility(View.VISIBLE);
                holder.targetIcon.setVisibility(View.GONE);

                // A positive getOrderId() takes precedence over the price, so the button reads
                // "查看" even on a paid plan.
                if (items.get(position).getOrderId() > 0) {

                    holder.buyButton.setBackgroundResource(R.drawable.btn_public_lookanaly_onclickstyle);
                    holder.buyButton.setText("查看");

                } else {

                    // With no order, a positive price gives the yellow button, labelled with the
                    // price passed through FormatUtils.toIntString followed by 金币. A price of 0 or
                    // less gives 免费 on the view-style background.
                    if (ployMessage.getPrice() > 0) {

                        holder.buyButton.setBackgroundResource(R.drawable.btn_public_buyanaly_yellow_onclickstyle);
                        holder.buyButton.setText(FormatUtils.toIntString(ployMessage.getPrice()) + "金币");
                    } else {
                        holder.buyButton.setBackgroundResource(R.drawable.btn_public_lookanaly_onclickstyle);
                        holder.buyButton.setText("免费");
                    }
                }
                break;

            case 2:
                holder.buyButton.setBackgroundResource(R.drawable.btn_public_lookanaly_onclickstyle);
                holder.targetIcon.setVisibility(View.GONE);
                holder.buyButton.setText("查看");
                // INVISIBLE keeps the button's space, so this card lines up with cards that show
                // it. An invisible button also receives no taps.
                holder.buyButton.setVisibility(View.INVISIBLE);
                break;

            case 3:
                holder.buyButton.setVisibility(View.VISIBLE);
                holder.buyButton.setBackgroundResource(R.drawable.btn_public_lookanaly_onclickstyle);
                holder.buyButton.setText("查看");

                // Hit states 1, 2 and 3 each pick a different icon drawable. Any other value hides
                // the icon, so a status-3 card can still show no icon.
                if (items.get(position).getHitState() == 1) {

                    holder.targetIcon.setVisibility(View.VISIBLE);
                    holder.targetIcon.setImageResource(R.drawable.icon_analyser_mainpage_get);

                } else if (items.get(position).getHitState() == 2) {

                    holder.targetIcon.setVisibility(View.VISIBLE);
                    holder.targetIcon.setImageResource(R.drawable.icon_analyser_mainpage_noget);

                } else if (items.get(position).getHitState() == 3) {

                    holder.targetIcon.setVisibility(View.VISIBLE);
                    holder.targetIcon.setImageResource(R.drawable.icon_analyser_mainpage_otherget);

                } else {

                    holder.targetIcon.setVisibility(View.GONE);
                }

                break;
        }

        // The card body sends action 0 whatever the buy status, so a tap on the card never
        // triggers the buy action. It is rebound on every bind, so the position is current.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(0, position);
                }
            }
        });

        /*********************************** 购买按钮点击事件 ***********************************/
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {

                    // Action 1 is sent only in the state that shows a price label: buy status 1,
                    // order id not positive and price above 0. Every other state sends 0,
                    // matching the "查看" and "免费" labels. The list is read at tap time.
                    if (items.get(position).getBuyStatus() == 1) {

                        if (items.get(position).getOrderId() > 0) {

                            listener.onItemAction(0, position);

                        } else {

                            if ( items.get(position).getPrice() > 0) {

                                listener.onItemAction(1, position);
                            } else {
                                listener.onItemAction(0, position);
                            }
                        }
                    } else {

                        listener.onItemAction(0, position);
                    }

                }
            }
        });

        return convertView;
    }

    /**
     * Holds every view a card binds. The three match lines and targetIcon are the views getView
     * resets before filling.
     */
    private class ViewHolder {
        private RelativeLayout topLayout;
        private LinearLayout mainLayout;
        private SimpleDraweeView picture;
        private TextView nameText;
        private TextView buyStateText;
        private TextView targetStateText;
        private TextView analysisContentText;
        private TextView analysisTimeText;
        private TextView analysis01Text;
        private TextView analysis02Text;
        private TextView analysis03Text;
        private Button buyButton;
        private ImageView targetIcon;
    }
}
