/*
 * Renders chat messages by reading the backing list in reverse, so display position 0 shows the
 * list's last element. Each row shows either the own-side bubble or the other-side bubble. It also
 * shows an optional time header built by getTimeLabel. getTimeLabel compares a message with the
 * next list element, which is the row drawn directly above it, so consecutive messages from the
 * same minute share one header.
 */
package com.solrinex.analyse.adapter2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solrinex.analyse.R;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.MatchDetails_ChatMessage;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.FormatUtils;

import java.util.LinkedList;

public class ChatAdapter extends BaseAdapter {

    private LinkedList<MatchDetails_ChatMessage> messages;
    private Context context;

    public ChatAdapter(LinkedList<MatchDetails_ChatMessage> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Reverses the order. With 5 messages, position 0 reads index 4 and position 4 reads index
        // 0. Everything after this line, including getTimeLabel, works on the index, not the
        // position.
        int index = messages.size() - position - 1;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.itemview_matchdetails_chatmessage, null);

            holder.filterLayout = convertView.findViewById(R.id.layout_filter);
            holder.sendTimeText = convertView.findViewById(R.id.tv_sendTime);

            holder.otherLayout = convertView.findViewById(R.id.layout_otherMessage);
            holder.otherPic = convertView.findViewById(R.id.iv_otherPic);
            holder.otherNameText = convertView.findViewById(R.id.tv_otherName);
            holder.otherContentText = convertView.findViewById(R.id.tv_otherMessageContent);

            holder.myLayout = convertView.findViewById(R.id.layout_myMessage);
            holder.myPic = convertView.findViewById(R.id.iv_myPic);
            holder.myNameText = convertView.findViewById(R.id.tv_myName);
            holder.myContentText = convertView.findViewById(R.id.tv_myContent);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MatchDetails_ChatMessage message = messages.get(index);

        String timeLabel = getTimeLabel(index);

        // A null label hides the header with GONE, so it takes no space. A recycled row relies on
        // the VISIBLE branch to bring the header back.
        if (timeLabel != null) {
            holder.sendTimeText.setVisibility(View.VISIBLE);
            holder.sendTimeText.setText(timeLabel);
        } else {
            holder.sendTimeText.setVisibility(View.GONE);
        }

        // A message is drawn on the own side when getUserId() equals the consumer's user id.
        // Each branch hides the other layout because rows are recycled.
        if (AppApplication.consumer.getUserId() == message.getUserId()) {

            /*** 自己发的 ***/
            holder.myLayout.setVisibility(View.VISIBLE);
            holder.otherLayout.setVisibility(View.GONE);

            if (TextUtils.isEmpty(message.getAvatarUrl())) {

                holder.myPic.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.ic_defaut_userhead_big));
            } else {
                holder.myPic.setImageURI(Uri.parse(message.getAvatarUrl()));
            }

            holder.myNameText.setText(message.getNickname());
            // Content passes through AppUtils.toHalfWidth before it is displayed. The nickname is
            // set unchanged.
            holder.myContentText.setText(AppUtils.toHalfWidth(message.getContent()));

        } else {

            /*** 别人发的 ***/
            holder.otherLayout.setVisibility(View.VISIBLE);
            holder.myLayout.setVisibility(View.GONE);

            if (TextUtils.isEmpty(message.getAvatarUrl())) {

                // The other side's fallback drawable differs from the own side's.
                holder.otherPic.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.ic_defaut_leaguehead_big));
            } else {
                holder.otherPic.setImageURI(Uri.parse(message.getAvatarUrl()));
            }

            holder.otherNameText.setText(message.getNickname());
            holder.otherContentText.setText(AppUtils.toHalfWidth(message.getContent()));
        }

        return convertView;
    }

    /**
     * Holds both bubble layouts of one row. After getView runs, only one of them is visible.
     */
    private class ViewHolder {
        private LinearLayout filterLayout;
        private TextView sendTimeText;

        private RelativeLayout otherLayout;
        private SimpleDraweeView otherPic;
        private TextView otherNameText;
        private TextView otherContentText;

        private RelativeLayout myLayout;
        private SimpleDraweeView myPic;
        private TextView myNameText;
        private TextView myContentText;
    }

    /**
     * Returns the header for the message at this list index, which getView has already reversed,
     * or null when no header should show. The fields 0 to 4 from getDateField are stored as day,
     * month, year, hour and minute. The current time is read on every call, so a row redrawn after
     * the date changes can switch from the 今天 form to the full date.
     */
    private String getTimeLabel(int position) {
        String timeLabel = null;

        if (messages.get(position) == null) {
            timeLabel = null;

        } else {

            int currentday = FormatUtils.getDateField(System.currentTimeMillis(), 0);
            int messageday = FormatUtils.getDateField(messages.get(position).getSendTime(), 0);

            int currentmonth = FormatUtils.getDateField(System.currentTimeMillis(), 1);
            int messagemonth = FormatUtils.getDateField(messages.get(position).getSendTime(), 1);

            int currentyear = FormatUtils.getDateField(System.currentTimeMillis(), 2);
            int messageyear = FormatUtils.getDateField(messages.get(position).getSendTime(), 2);

            // The last list element is the top row and has nothing above it to compare with, so it
            // always gets a label. The label is 今天 plus HH:mm when its date equals today's, and
            // dd/MM/yy HH:mm otherwise.
            if (position == messages.size() - 1) {
                if (currentday == messageday && currentmonth == messagemonth && currentyear == messageyear) {

                    timeLabel = "今天 " + FormatUtils.formatDate(messages.get(position).getSendTime(), "HH:mm");

                } else {

                    timeLabel = FormatUtils.formatDate(messages.get(position).getSendTime(), "dd/MM/yy  HH:mm");
                }
            } else {

                // Every other message is compared with the element at index + 1, which is the row
                // shown just above it.
                int messageminute = FormatUtils.getDateField(messages.get(position).getSendTime(), 4);
                int messagehour = FormatUtils.getDateField(messages.get(position).getSendTime(), 3);

                int messagedayafter = FormatUtils.getDateField(messages.get(position + 1).getSendTime(), 0);
                int messagemonthafter = FormatUtils.getDateField(messages.get(position + 1).getSendTime(), 1);
                int messageyearafter = FormatUtils.getDateField(messages.get(position + 1).getSendTime(), 2);

                int messagehourafter = FormatUtils.getDateField(messages.get(position + 1).getSendTime(), 3);
                int messageminuteafter = FormatUtils.getDateField(messages.get(position + 1).getSendTime(), 4);

                // For a message sent today, the header is dropped only when the row above has the
                // same date, hour and minute. For example, 10:05 under another 10:05 gets no
                // header. 10:05 under 10:06 shows "今天 10:05".
                if (currentday == messageday && currentmonth == messagemonth && currentyear == messageyear) {

                    if (messageday == messagedayafter && messagemonth == messagemonthafter && messageyear == messageyearafter) {

                        if ((messagehour == messagehourafter) && (messageminute == messageminuteafter)) {

                            timeLabel = null;

                        } else {

                            timeLabel = "今天 " + FormatUtils.formatDate(messages.get(position).getSendTime(), "HH:mm");
                        }

                    } else {

                        timeLabel = "今天 " + FormatUtils.formatDate(messages.get(position).getSendTime(), "HH:mm");
                    }

                } else {

                    // For an older message, the same date-and-minute match hides the header.
                    // Otherwise the full dd/MM/yy HH:mm form is used. Seconds are never compared,
                    // so two messages 50 seconds apart within one minute share a header.
                    if ((messageday == messagedayafter) && (messagemonth == messagemonthafter) && (messageyear == messageyearafter)
                            && (messagehour == messagehourafter) && (messageminute == messageminuteafter)) {

                        timeLabel = null;

                    } else {

                        timeLabel = FormatUtils.formatDate(messages.get(position).getSendTime(), "dd/MM/yy  HH:mm");
                    }
                }
            }
        }

        return timeLabel;
    }
}
