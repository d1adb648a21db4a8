/*
 * Binds match events to list rows, drawing each event on one of two mirrored sides, a or b, around
 * a shared centre icon. getView inflates a row only once and caches its child views in an
 * EventViewHolder kept as the row's tag. On every call it resets all six side layouts for the
 * chosen side. It then shows that side's time, and either the type-and-player block or, for
 * substitutions, the two-name block. Rows alternate background colour by position.
 */
package com.solrinex.analyse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.bean.ScoreInfo;

import java.util.ArrayList;

/**
 * List rows for football match events. IsHost picks the side: 1 draws on side a, any other value on
 * side b. EventType is the event code 1–7, and EventTime is the minute shown with a trailing apostrophe,
 * e.g. 67 becomes "67'".
 */
public class FootballEventAdapter extends BaseAdapter
{
    private Context context;
    /**
     * The caller's list itself is held rather than a copy, so changes to it alter the rows shown
     * on the next bind.
     */
    private ArrayList<ScoreInfo> events;

    public FootballEventAdapter(ArrayList<ScoreInfo> events, Context context)
    {
        this.events = events;
        this.context = context;
    }

    public int getCount()
    {
        return this.events.size();
    }

    public Object getItem(int position)
    {
        return this.events.get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the id, so ids shift whenever the list order changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        EventViewHolder holder;
        // Only a new row is inflated and searched with findViewById; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new EventViewHolder();
            // Inflated with no parent, so the ListView supplies the layout params when it adds the
            // row.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.itemview_footballmatch_eventplay, null);

            holder.mainLayout = ((RelativeLayout)convertView.findViewById(R.id.layout_main));
            holder.eventIcon = ((ImageView)convertView.findViewById(R.id.iv_eventIcon));

            holder.aNoChangeLayout = ((RelativeLayout)convertView.findViewById(R.id.layout_a_noChange));
            holder.aEventType = ((TextView)convertView.findViewById(R.id.tv_a_eventType));
            holder.aEventUserName = ((TextView)convertView.findViewById(R.id.tv_a_eventUserName));

            holder.aChangeLayout = ((RelativeLayout)convertView.findViewById(R.id.layout_a_Change));
            holder.aUpName = ((TextView)convertView.findViewById(R.id.tv_a_upName));
            holder.aDownName = ((TextView)convertView.findViewById(R.id.tv_a_downName));

            holder.aTimeLayout = ((RelativeLayout)convertView.findViewById(R.id.layout_a_time));
            holder.aTimeText = ((TextView)convertView.findViewById(R.id.tv_a_time));

            holder.bNoChangeLayout = ((RelativeLayout)convertView.findViewById(R.id.layout_b_noChange));
            holder.bEventType = ((TextView)convertView.findViewById(R.id.tv_b_eventType));
            holder.bEventUserName = ((TextView)convertView.findViewById(R.id.tv_b_eventUserName));

            holder.bChangeLayout = ((RelativeLayout)convertView.findViewById(R.id.layout_b_Change));
            holder.bUpName = ((TextView)convertView.findViewById(R.id.tv_b_upName));
            holder.bDownName = ((TextView)convertView.findViewById(R.id.tv_b_downName));

            holder.bTimeLayout = ((RelativeLayout)convertView.findViewById(R.id.layout_b_time));
            holder.bTimeText = ((TextView)convertView.findViewById(R.id.tv_b_time));

            // Storing the holder in the tag is what lets the else branch skip every lookup on
            // reuse.
            convertView.setTag(holder);
        } else {
            holder = (EventViewHolder)convertView.getTag();
        }
        // This event's IsHost, EventType, EventTime and Label drive everything below.
        ScoreInfo scoreInfo = (ScoreInfo)this.events.get(position);
        
        // Side b is hidden first, and each branch below then sets the final visibility of all six
        // side layouts, which clears state left by a recycled row.
        holder.bNoChangeLayout.setVisibility(View.GONE);
        holder.bChangeLayout.setVisibility(View.GONE);

        // Host branch: side b is hidden entirely, side a's time is shown, and EventType then picks
        // side a's block.
        if (scoreInfo.getIsHost() == 1) {
            holder.bNoChangeLayout.setVisibility(View.GONE);
            holder.bChangeLayout.setVisibility(View.GONE);
            // 8 is the value of View.GONE.
            holder.bTimeLayout.setVisibility(8);

            // The two calls together leave side a's time visible.
            holder.aTimeLayout.setVisibility(View.GONE);
            holder.aTimeLayout.setVisibility(View.VISIBLE);
            // The time is set before the switch, so an EventType outside 1–7 still shows the
            // minute with no event block on either side.
            holder.aTimeText.setText(scoreInfo.getEventTime() + "'");

            holder.aChangeLayout.setVisibility(View.GONE);
            holder.aNoChangeLayout.setVisibility(View.GONE);

            // Cases 1–6 (goal, penalty, own goal, yellow card, red card, second yellow) fill the
            // type-and-player block with a text label. Case 7, a substitution, fills the two-name
            // block. Each case also sets the centre icon.
            switch (scoreInfo.getEventType())
            {
            case 1:
                holder.aEventType.setText("进球");
                holder.aNoChangeLayout.setVisibility(View.VISIBLE);

                // Both sides use the same icon drawables; only the side of the text block differs.
                holder.eventIcon.setImageResource(R.drawable.icon_footballmatchstate_eventplay_bteam_goalin);

                holder.aEventUserName.setText(scoreInfo.getLabel());
                holder.aTimeText.setText(scoreInfo.getEventTime() + "'");
                break;
            case 2:
                holder.aEventType.setText("点球");
                holder.aNoChangeLayout.setVisibility(View.VISIBLE);
                holder.aEventUserName.setText(scoreInfo.getLabel());

                holder.eventIcon.setImageResource(R.drawable.icon_footballmatchstate_eventplay_bteam_pointsphere);

                holder.aEventUserName.setText(scoreInfo.getLabel());
                holder.aTimeText.setText(scoreInfo.getEventTime() + "'");
                break;
            case 3:
                holder.aEventType.setText("乌龙");
                holder.aNoChangeLayout.setVisibility(View.VISIBLE);
                holder.aEventUserName.setText(scoreInfo.getLabel());

                holder.eventIcon.setImageResource(R.drawable.icon_footballmatchstate_eventplay_bteam_nogoalin);

                holder.aEventUserName.setText(scoreInfo.getLabel());
                holder.aTimeText.setText(scoreInfo.getEventTime() + "'");
                break;
            case 4:
                holder.aEventType.setText("黄牌");
                holder.aNoChangeLayout.setVisibility(View.VISIBLE);
                holder.aEventUserName.setText(scoreInfo.getLabel());

                holder.eventIcon.setImageResource(R.drawable.icon_footballmatchstate_eventplay_yellowcard);

                holder.aEventUserName.setText(scoreInfo.getLabel());
                holder.aTimeText.setText(scoreInfo.getEventTime() + "'");
                break;
            case 5:
                holder.aEventType.setText("红牌");
                holder.aNoChangeLayout.setVisibility(View.VISIBLE);

                holder.eventIcon.setImageResource(R.drawable.icon_footballmatchstate_eventplay_redcard);

                holder.aEventUserName.setText(scoreInfo.getLabel());
                holder.aTimeText.setText(scoreInfo.getEventTime() + "'");
                break;
            case 6:
                holder.aEventType.setText("双黄牌");
                holder.aNoChangeLayout.setVisibility(View.VISIBLE);

                holder.eventIcon.setImageResource(R.drawable.icon_footballmatchstate_eventplay_twoyellowcard);

                holder.aEventUserName.setText(scoreInfo.getLabel());
                holder.aTimeText.setText(scoreInfo.getEventTime() + "'");
                break;
            case 7:
                // The dashes are placeholders that stay when the label is empty or splits into
                // fewer than two parts.
                holder.aChangeLayout.setVisibility(View.VISIBLE);
                holder.eventIcon.setImageResource(R.drawable.icon_footballmatchstate_eventplay_replaced);
                holder.aUpName.setText("——");
                holder.aDownName.setText("——");
                holder.aTimeText.setText(scoreInfo.getEventTime() + "'");
                // both player names come in one string, separated by '*'
                if (!TextUtils.isEmpty(scoreInfo.getLabel())) {
                    // The asterisk is escaped because split takes a regex, e.g. "A*B" gives A as
                    // the up name and B as the down name, while "A" alone leaves the down name as
                    // a dash.
                    String[] name = scoreInfo.getLabel().split("\\*");
                    if (name != null) {
                        if (name.length > 0 && name[0] != null) {
                            holder.aUpName.setText(name[0]);
                        }
                        if (name.length > 1 && name[1] != null) {
                            holder.aDownName.setText(name[1]);
                        }
                    }
                }
                break;
            }
        } else {
            // The visitor branch mirrors the host branch: side a is hidden entirely and side b's
            // time is shown.
            holder.aNoChangeLayout.setVisibility(View.GONE);
            holder.aChangeLayout.setVisibility(View.GONE);
            // 0 is View.VISIBLE and 8 is View.GONE throughout this branch.
            holder.bTimeLayout.setVisibility(0);

            holder.aTimeLayout.setVisibility(8);
            holder.bTimeText.setText(scoreInfo.getEventTime() + "'");

            holder.bChangeLayout.setVisibility(8);
            holder.bNoChangeLayout.setVisibility(8);

            // Same code-to-label and icon mapping as the host branch, drawn into side b's views.
            switch (scoreInfo.getEventType())
            {
            case 1:
                holder.bEventType.setText("进球");
                holder.bNoChangeLayout.setVisibility(0);

                holder.eventIcon.setImageResource(R.drawable.icon_footballmatchstate_eventplay_bteam_goalin);

                holder.bEventUserName.setText(scoreInfo.getLabel());

                holder.bTimeText.setText(scoreInfo.getEventTime() + "'");
                break;
            case 2:
                holder.bEventType.setText("点球");
                holder.bNoChangeLayout.setVisibility(0);

                holder.eventIcon.setImageResource(R.drawable.icon_footballmatchstate_eventplay_bteam_pointsphere);

                holder.bEventUserName.setText(scoreInfo.getLabel());

                holder.bTimeText.setText(scoreInfo.getEventTime() + "'");
                break;
            case 3:
                holder.bEventType.setText("乌龙");
                holder.bNoChangeLayout.setVisibility(0);

                holder.eventIcon.setImageResource(R.drawable.icon_footballmatchstate_eventplay_bteam_nogoalin);

                holder.bEventUserName.setText(scoreInfo.getLabel());

                holder.bTimeText.setText(scoreInfo.getEventTime() + "'");
                break;
            case 4:
                holder.bEventType.setText("黄牌");
                holder.bNoChangeLayout.setVisibility(0);

                holder.eventIcon.setImageResource(R.drawable.icon_footballmatchstate_eventplay_yellowcard);

                holder.bEventUserName.setText(scoreInfo.getLabel());

                holder.bTimeText.setText(scoreInfo.getEventTime() + "'");
                break;
            case 5:
                holder.bEventType.setText("红牌");
                holder.bNoChangeLayout.setVisibility(0);

                holder.eventIcon.setImageResource(R.drawable.icon_footballmatchstate_eventplay_redcard);

                holder.bEventUserName.setText(scoreInfo.getLabel());

                holder.bTimeText.setText(scoreInfo.getEventTime() + "'");
                break;
            case 6:
                holder.bEventType.setText("双黄牌");
                holder.bNoChangeLayout.setVisibility(0);

                holder.eventIcon.setImageResource(R.drawable.icon_footballmatchstate_eventplay_twoyellowcard);

                holder.bEventUserName.setText(scoreInfo.getLabel());

                holder.bTimeText.setText(scoreInfo.getEventTime() + "'");
                break;
            case 7:
                holder.bChangeLayout.setVisibility(0);

                holder.eventIcon.setImageResource(R.drawable.icon_footballmatchstate_eventplay_replaced);

                holder.bTimeText.setText(scoreInfo.getEventTime() + "'");
                holder.bUpName.setText("——");
                holder.bDownName.setText("——");
                // The same '*' split as on side a, filling side b's up and down names.
                if (!TextUtils.isEmpty(scoreInfo.getLabel())) {
                    String[] name = scoreInfo.getLabel().split("\\*");
                    if (name != null) {
                        if (name.length > 0 && name[0] != null) {
                            holder.bUpName.setText(name[0]);
                        }
                        if (name.length > 1 && name[1] != null) {
                            holder.bDownName.setText(name[1]);
                        }
                    }
                }
                break;
            }
        }
        
        // Even positions get white_f7f8fb and odd ones get white_ffffff, e.g. rows 0, 2 and 4
        // share the first colour.
        if (position % 2 == 0) {
    		holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.white_f7f8fb));
        } else {
        	holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.white_ffffff));
        }

        return convertView;
    }

    /**
     * Cached child views of one row: the main layout and centre icon, then for each side a
     * type-and-player block, a substitution block and a time block.
     */
    private class EventViewHolder
    {
    	private RelativeLayout mainLayout;
    	
        private ImageView eventIcon;

        private RelativeLayout aNoChangeLayout;

        private TextView aEventType;
        private TextView aEventUserName;

        private RelativeLayout aChangeLayout;

        private TextView aUpName;
        private TextView aDownName;

        private RelativeLayout aTimeLayout;

        private TextView aTimeText;

        private RelativeLayout bNoChangeLayout;

        private TextView bEventType;
        private TextView bEventUserName;

        private RelativeLayout bChangeLayout;

        private TextView bUpName;
        private TextView bDownName;

        private RelativeLayout bTimeLayout;

        private TextView bTimeText;
    }

}
