/*
 * Supplies the rows of a list of submitted feedback questions and their replies, each row built in
 * code as a question line above an indented reply line with a status icon. The caller passes the
 * entries with setList, and setShowNextData decides whether more than the first entry is counted.
 * getView either builds a row through createView, which points the view fields at the new views,
 * or points those same fields at the views kept in a reused row's tag, then writes text through
 * them. Entries without a reply show the "question_notresponse" icon and a fixed waiting message,
 * while answered ones show "question_response" with the reply and its date.
 */
package com.fennerix.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennerix.proxy.framework.util.CommonUtils;
import com.fennerix.sdk.bean.FeedBackProblem;
import com.fennerix.util.base.ResourcesUtil;

import java.util.List;

public class HistoryQuestionListAdapter extends BaseAdapter {

    /**
     * Kept by reference without a copy; while it is null getCount returns 0, so getView is never
     * asked for a row.
     */
    private List<FeedBackProblem> dataList;
    private Context context;
    /**
     * False by default, so a list of two or more entries shows a single row until
     * setShowNextData(true).
     */
    private boolean showNextdata = false;
    /**
     * These view fields are shared state: they refer to whichever row getView last built or
     * reused, and must be repointed before each row is filled.
     */
    private TextView feedbackContentTv;
    private ImageView questionIv;
    private ImageView feedbackIv;
    private TextView questionContentTv;
    private TextView questionDateTv;
    private TextView feedbackDateTv;
    /**
     * Pixel sizes for 10, 15, 18 and 20 dp, converted once from the context's density.
     */
    private int dip_10;
    private int dip_15;
    private int dip_18;
    private int dip_20;

    public HistoryQuestionListAdapter(Context context) {
        this.context = context;
        this.dip_10 = CommonUtils.dip2px(context, 10);
        this.dip_15 = CommonUtils.dip2px(context, 15);
        this.dip_18 = CommonUtils.dip2px(context, 18);
        this.dip_20 = CommonUtils.dip2px(context, 20);
    }

    /**
     * No notifyDataSetChanged is called here, so the caller must refresh the list view after
     * setting new data.
     */
    public void setList(List<FeedBackProblem> list) {
        dataList = list;
    }

    public void setShowNextData(boolean next) {
        showNextdata = next;
    }

    /**
     * With 3 entries it returns 1 while showNextdata is false and 3 once it is true; a single
     * entry gives 1 either way.
     */
    public int getCount() {
        if (dataList != null) {
            // Only the first entry is shown until showNextdata is enabled
            if (dataList.size() > 1 && !showNextdata) {
                return 1;
            } else {
                return dataList.size();
            }
        }

        return 0;
    }

    public Object getItem(int position) {
        if (dataList != null) return dataList.get(position);
        return null;
    }

    public long getItemId(int position) {
        if (dataList != null) return position;
        return 0;
    }

    /**
     * Text is written through the fields, which are first pointed at the views of the row given
     * back (a new row keeps its views in its tag).
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView();
            // The array order (question text, reply icon, reply text, reply date) must match the
            // indices read back in the else branch.
            convertView.setTag(new View[]{questionContentTv, feedbackIv, feedbackContentTv, feedbackDateTv});
        } else {
            View[] row = (View[]) convertView.getTag();
            questionContentTv = (TextView) row[0];
            feedbackIv = (ImageView) row[1];
            feedbackContentTv = (TextView) row[2];
            feedbackDateTv = (TextView) row[3];
        }

        FeedBackProblem problem = dataList.get(position);

        String questionDate = "";

        // An empty date or the literal text "null" in any case shows no date, so a date of "NULL"
        // gives just the question followed by two spaces.
        if (problem.getQuestion_date().equals("") || problem.getQuestion_date().equalsIgnoreCase("null")) {
            questionDate = "";
        } else {
            questionDate = problem.getQuestion_date();
        }

        questionContentTv.setText(problem.getQuestion() + "  " + questionDate);

        // TextUtils.isEmpty treats both a null and an empty reply as unanswered.
        if (TextUtils.isEmpty(problem.getFeedback())) {
            // When ResourcesUtil.getDrawable returns null, the icon falls back to setting the
            // background by resource id.
            Drawable drawable = ResourcesUtil.getDrawable("question_notresponse");
            if (drawable != null) {
                // The new drawable takes the bounds of the current background, if the row has one
                // yet.
                if (feedbackIv.getBackground() != null) {
                    drawable.setBounds(feedbackIv.getBackground().getBounds());
                }
                feedbackIv.setBackgroundDrawable(drawable);
            } else {
                feedbackIv.setBackgroundResource(ResourcesUtil.getDrawableId(context, "question_notresponse"));
            }

            // The date view stays hidden in both branches; for an answered question the date is
            // appended to the reply text instead.
            feedbackDateTv.setVisibility(View.GONE);
            feedbackContentTv.setText("你的问题已提交，请耐心等待，如有必要，请联系客服");
        } else {
            Drawable drawable = ResourcesUtil.getDrawable("question_response");
            if (drawable != null) {
                if (feedbackIv.getBackground() != null) {
                    drawable.setBounds(feedbackIv.getBackground().getBounds());
                }
                feedbackIv.setBackgroundDrawable(drawable);
            } else {
                feedbackIv.setBackgroundResource(ResourcesUtil.getDrawableId(context, "question_response"));
            }

            String feedbackDate = "";

            // Unlike the question date, this check also accepts a null reply date through
            // TextUtils.isEmpty.
            if (TextUtils.isEmpty(problem.getFeedback_date()) || problem.getFeedback_date().equalsIgnoreCase("null")) {
                feedbackDate = "";
            } else {
                feedbackDate = problem.getFeedback_date();
            }

            feedbackContentTv.setText(problem.getFeedback() + "  " + feedbackDate);
            feedbackDateTv.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Besides returning the row, this assigns every view field, and getView relies on that side
     * effect to fill a newly built row.
     */
    private View createView() {
        LinearLayout.LayoutParams rllp;
        LinearLayout.LayoutParams rillp;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.topMargin = dip_10;


        LinearLayout question = new LinearLayout(context);

        rillp = new LinearLayout.LayoutParams(dip_18, dip_18);
        questionIv = new ImageView(context);
        questionIv.setImageResource(ResourcesUtil.getDrawableId(context, "question"));
        question.addView(questionIv, rillp);

        rllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rllp.leftMargin = dip_15;
        // Weight 1 lets the text take the remaining width, pushing the date view to the end of the
        // line.
        rllp.weight = 1;

        questionContentTv = new TextView(context);
        questionContentTv.setTextSize(14);
        question.addView(questionContentTv, rllp);

        rllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rllp.leftMargin = dip_10;

        questionDateTv = new TextView(context);
        questionDateTv.setTextSize(14);
        questionDateTv.setVisibility(View.GONE);
        question.addView(questionDateTv, rllp);

        root.addView(question, llp);


        // The reply line gets a 20 dp left margin, so it sits indented below the question.
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.topMargin = dip_10;
        llp.leftMargin = dip_20;

        LinearLayout feedback = new LinearLayout(context);

        rillp = new LinearLayout.LayoutParams(dip_18, dip_18);
        feedbackIv = new ImageView(context);
        feedbackIv.setImageResource(ResourcesUtil.getDrawableId(context, "question_notresponse"));
        feedback.addView(feedbackIv, rillp);

        rllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rllp.leftMargin = dip_15;
        rllp.weight = 1;

        feedbackContentTv = new TextView(context);
        feedbackContentTv.setTextSize(14);
        feedbackContentTv.setTextColor(Color.parseColor("#FF7F00"));
        feedback.addView(feedbackContentTv, rllp);

        rllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rllp.leftMargin = dip_10;

        feedbackDateTv = new TextView(context);

        feedbackDateTv.setTextSize(14);
        feedbackDateTv.setTextColor(Color.parseColor("#FF7F00"));
        feedbackDateTv.setVisibility(View.GONE);
        feedback.addView(feedbackDateTv, rllp);

        root.addView(feedback, llp);
        return root;
    }
}
