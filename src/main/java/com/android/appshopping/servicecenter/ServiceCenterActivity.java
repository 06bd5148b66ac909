/*
 * Shows a help screen of fixed questions, each opening to show its answer, plus a button that
 * dials the service center. onCreate wires the title bar and the dial button, fills the question
 * and answer arrays from string resources, and passes them to ServiceCenterAdapter for the
 * expandable list. Each time the screen comes back to the front, onResume runs the app's network
 * check.
 */
package com.android.appshopping.servicecenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.appshopping.R;
import com.android.appshopping.util.AppUtils;
import com.android.appshopping.view.TopNavArea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceCenterActivity extends Activity {

    private ExpandableListView listView;

    /**
     * Group titles, one per question.
     */
    private String[] questions;

    /**
     * Parallel to questions: row i holds the answers shown under question i, one string each here.
     */
    private String[][] answers;

    private TopNavArea topNav;

    private TextView dialButton;

    /**
     * Reads the texts from resources, so they follow the device language; the adapter indexes both
     * arrays by the same position, so their lengths must match.
     */
    public void loadData() {
        questions = new String[] {
                getResources().getString(R.string.service_center_question_one),
                getResources().getString(R.string.service_center_question_two),
                getResources().getString(R.string.service_center_question_three) };
        answers = new String[][] {
                { getResources().getString(R.string.service_center_answer_one) },
                { getResources().getString(R.string.service_center_answer_two) },
                { getResources().getString(R.string.service_center_answer_three) } };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_center_activity);
        topNav = (TopNavArea) findViewById(R.id.service_center_top_view);
        topNav.setTitle(R.string.service_center_title);
        dialButton = (TextView) findViewById(R.id.service_center_dial);
        // The listener keeps this activity so that the confirm step can start the call intent from
        // it.
        dialButton.setOnClickListener(new DialClickListener(this));
        listView = (ExpandableListView) findViewById(R.id.service_center_list);
        // Must run before the adapter is built, because the adapter takes the arrays as they stand
        // at construction time.
        loadData();
        List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
        for (int i = 0; i < questions.length; i++) {
            Map<String, String> group = new HashMap<String, String>();
            group.put("group", questions[i]);
            groups.add(group);
        }
        List<List<Map<String, String>>> childs = new ArrayList<List<Map<String, String>>>();
        for (int i = 0; i < answers.length; i++) {
            List<Map<String, String>> child = new ArrayList<Map<String, String>>();
            for (int j = 0; j < answers[i].length; j++) {
                Map<String, String> child_info = new HashMap<String, String>();
                child_info.put("child", answers[i][j]);
                child.add(child_info);
            }
            childs.add(child);
        }
        // The adapter receives the arrays themselves, not a copy, so later changes to them show up
        // in the list once it redraws.
        ServiceCenterAdapter adapter = new ServiceCenterAdapter(this, questions, answers);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The second and third arguments are passed as codes unchanged; their meaning lives in
        // AppUtils.
        AppUtils.checkNetwork(this, "OCP035", null);
    }
}
