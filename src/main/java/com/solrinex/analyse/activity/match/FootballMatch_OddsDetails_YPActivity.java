/*
 * Shows the Asian handicap odds history of one football match for one company, with a company list
 * for switching. onInit takes the match and starting company from the intent, binds the two list
 * fields to their adapters and requests the odds. The first request carries company_bool so the
 * reply also brings the company list, which parseOdds stores once; afterwards only odds are
 * fetched. Replies refresh both lists in place, and failures leave an error view that retries on
 * tap.
 */
package com.solrinex.analyse.activity.match;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.adapter.OnItemActionListener;
import com.solrinex.analyse.activity.BaseActivity;
import com.solrinex.analyse.adapter2.AsianOddsAdapter2;
import com.solrinex.analyse.adapter2.CompanyAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.bean.Company;
import com.solrinex.analyse.bean.FootballMatch;
import com.solrinex.analyse.bean.FootballMatch_CompanyAsianOddsListMessage;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.customview.dialog.LoadingDialog;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FootballMatch_OddsDetails_YPActivity extends BaseActivity implements View.OnClickListener,
	OnItemActionListener, HttpSender.ResultCallback {

    private FootballMatch match;
    private Company company;

    private HttpSender requester = new HttpSender(this);
    private String ypAsianUrl = "/Lottery/footAsiaDetail.html";

    private EasyLayerFrameLayout easyLayout;
    private CompanyAdapter companyAdapter;
    private AsianOddsAdapter2 asianOddsAdapter;

    private ListView companyListView;
    private ListView oddsListView;

    private LoadingDialog loadingDialog;
    /**
     * These lists are shared with the adapters, so updates clear and refill them instead of
     * replacing them.
     */
    private ArrayList<Company> companies = new ArrayList<Company>();
    private ArrayList<FootballMatch_CompanyAsianOddsListMessage> asianOddsList = new ArrayList<FootballMatch_CompanyAsianOddsListMessage>();

    @Override
    public void onInit(Bundle savedInstanceState) {
	setContentView(R.layout.activity_footballmatch_oddsdetails_yp);
	loadingDialog = new LoadingDialog(this, false);

	Intent intent = getIntent();
	match = (FootballMatch) intent.getSerializableExtra("footballMatch");
	company = (Company) intent.getSerializableExtra("company");

	initViews();

	companyAdapter = new CompanyAdapter(companies, this, this);
	companyListView.setAdapter(companyAdapter);

	asianOddsAdapter = new AsianOddsAdapter2(asianOddsList, this);
	oddsListView.setAdapter(asianOddsAdapter);
	requestOdds();
    }

    private void initViews() {
	((TextView) findViewById(R.id.tv_topTitle)).setText("赔率详情");
	findViewById(R.id.btn_topTitleBack).setOnClickListener(this);

	companyListView = findViewById(R.id.lv_company);
	oddsListView = findViewById(R.id.lv_odds);

	easyLayout = findViewById(R.id.easyLayout_odds);
	// The network-error retry leaves choosing the loading display to requestOdds.
	easyLayout.setNetWorkErrorView(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		requestOdds();
	    }
	});
	easyLayout.setGetDataErrorView(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// The data-error retry switches the layout to loading before requesting, so the error view
		// is cleared even on the first load, when requestOdds itself only opens the dialog.
		easyLayout.showLoading();
		requestOdds();
	    }
	});
    }

    private void requestOdds() {
	// Before companies are known the blocking dialog is shown; once they are, the layout's loading
	// state is used instead.
	if (companies.isEmpty()) {
	    loadingDialog.setMessage("请稍后...");
	    loadingDialog.show();
	} else {
	    easyLayout.showLoading();
	}

	ArrayMap<String, Object> params = new ArrayMap<String, Object>(4);
	params.put("token", AppApplication.consumer.getToken());
	params.put("ball_id", match.getMatchId());
	params.put("company_id", company.getId());
	// company_bool=1 is sent only while the company list is still empty, asking for it together
	// with the odds.
	if (companies.isEmpty()) {
	    params.put("company_bool", 1);
	}
	requester.sendPost(ypAsianUrl, params);
    }

    @Override
    public void onSuccess(String id, String url, String response) {
	if (loadingDialog != null) {
	    loadingDialog.dismiss();
	}
	if (ResponseHandler.handleResultCode(this, response) != 1) {
	    ToastUtils.showToast(ResponseHandler.getErrorMessage(response));
	    easyLayout.showDataError();
	} else {
	    if (url.contains(ypAsianUrl)) {
		ArrayList<FootballMatch_CompanyAsianOddsListMessage> oddsList = parseOdds(response);
		// An empty result, whether from no rows or from a failure before the first row, shows a
		// data error and keeps the previous rows.
		if (oddsList != null && !oddsList.isEmpty()) {
		    this.asianOddsList.clear();
		    this.asianOddsList.addAll(oddsList);
		    asianOddsAdapter.notifyDataSetChanged();
		    easyLayout.showContent();

		    // 刷新公司列表
		    companyAdapter.notifyDataSetChanged();
		    // The adapter selection takes the company id; after the first reply company refers to
		    // the matching entry in companies when one exists.
		    companyAdapter.setSelectedIndex(company.getId());
		} else {
		    easyLayout.showDataError();
		}
	    }
	}
    }

    @Override
    public void onFailure(String id, String url, RequestFailureCode code) {
	if (loadingDialog != null) {
	    loadingDialog.dismiss();
	}
	AppUtils.showRequestError(code);
	// Connection failures show the network error view; every other failure code shows the data
	// error view.
	switch (code) {
	case NETWORK_CONNECT_FAILURE:
	    easyLayout.showNetworkError();
	    break;
	default:
	    easyLayout.showDataError();
	    break;
	}
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_topTitleBack:
	    finish();
	    break;
	default:
	    break;
	}
    }

    @Override
    public void onItemAction(int id, int position) {
	// Only action id 0 is handled; choosing the company already shown sends no request.
	switch (id) {
	case 0:
	    if (companies.get(position).getId() != company.getId()) {
		company = companies.get(position);
		companyAdapter.setSelectedIndex(company.getId());
		requestOdds();
	    }
	    break;
	}
    }

    private ArrayList<FootballMatch_CompanyAsianOddsListMessage> parseOdds(String responseString) {
	ArrayList<FootballMatch_CompanyAsianOddsListMessage> oddsList = null;
	JSONObject rootObject;
	try {
	    oddsList = new ArrayList<FootballMatch_CompanyAsianOddsListMessage>();
	    rootObject = new JSONObject(responseString);
	    JSONArray array = rootObject.getJSONArray("list");
	    // Reading from the last array element to the first reverses the rows: [a, b, c] in the
	    // JSON becomes [c, b, a] in the list.
	    for (int i = array.length() - 1; i >= 0; i--) {
		FootballMatch_CompanyAsianOddsListMessage companyAsianOdds = new FootballMatch_CompanyAsianOddsListMessage();
		JSONObject oddsObject = array.getJSONObject(i);
		companyAsianOdds.setTime(oddsObject.getInt("time"));
		// Each row keeps the home, line and away values from zp, pk and fp as strings, next to its
		// integer time.
		companyAsianOdds.setHome(oddsObject.getString("zp"));
		companyAsianOdds.setLine(oddsObject.getString("pk"));
		companyAsianOdds.setAway(oddsObject.getString("fp"));
		oddsList.add(companyAsianOdds);
	    }

	    // The inner try keeps a broken company block from discarding the odds rows already parsed.
	    if (companies.isEmpty()) {
		try {
		    JSONArray companyArray = rootObject.getJSONObject("extra").getJSONArray("company");
		    for (int i = 0; i < companyArray.length(); i++) {
			JSONObject object = companyArray.getJSONObject(i);
			Company aCompany = new Company(object.getInt("company_id"), object.getString("company_name"));
			// The intent's company is replaced by the parsed entry with the same id, so selection
			// and later comparisons use list members.
			if (aCompany.getId() == company.getId()) {
			    company = aCompany;
			}
			companies.add(aCompany);
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return oddsList;
    }
}
