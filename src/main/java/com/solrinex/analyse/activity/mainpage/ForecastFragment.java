/*
 * Shows the forecast section: a header with two ball-type radio buttons, four page tabs and a date
 * or period selector, above a child-fragment area that holds one list page per tab. When the view
 * is created it opens the pending tab, then posts the user token to fetch the available dates and
 * periods; the response fills the selector, may show a bottom note, and reloads the visible page.
 * Ball type 1 works from dates and selectedDate, type 2 from periods and selectedPeriod. Every
 * arrow click, picker choice or type switch changes that selection, then updateDateButton and
 * reloadCurrentPage pass it on. Page fragments are created lazily, then only hidden and shown.
 */
package com.solrinex.analyse.activity.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrinex.analyse.R;
import com.solrinex.analyse.activity.forecast.ForecastCommentDetailActivity;
import com.solrinex.analyse.activity.forecast.list.ForecastListFragment;
import com.solrinex.analyse.activity.forecast.list.ForecastSingleTypeFragment;
import com.solrinex.analyse.adapter.forecast.SelectDateAdapter;
import com.solrinex.analyse.application.AppApplication;
import com.solrinex.analyse.customview.EasyLayerFrameLayout;
import com.solrinex.analyse.httprequest.HttpSender;
import com.solrinex.analyse.httprequest.RequestFailureCode;
import com.solrinex.analyse.util.AppUtils;
import com.solrinex.analyse.util.FormatUtils;
import com.solrinex.analyse.util.ResponseHandler;
import com.solrinex.analyse.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分析的预测Fragment
 */
public class ForecastFragment extends Fragment
		implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SelectDateAdapter.DateSelectListener,
					HttpSender.ResultCallback{

	/**
	 * Used both as the request path and, in onSuccess, to recognise the response to that request.
	 */
	private String path = "/Forecast/GetTimeType.html";
	/**
	 * This fragment is the callback, so results of every post arrive in onSuccess or onFailure.
	 */
	private HttpSender httpRequest = new HttpSender(this);

	/** 预测类型分页的id：全部、精准、高赔、连码 */
	private final int allTypeId = 10000, jzTypeId = 10001, gpTypeId = 10003, lmTypeId = 10004;
	/** 球类型。1=竞彩，2=任九 */
	private int ballType = 1, currentType = -100,pendingType = allTypeId;
	/**
	 * Both are null until the first successful response, so a page created in onCreateView gets a
	 * null filter and receives the real value from reloadCurrentPage in onSuccess.
	 */
	private String selectedPeriod, selectedDate;

	
	//布局中的控件对象
	private View rootView;
	/** 顶部选择时间按钮 */
	private Button timeButton;
	/** fragment管理器 */
	private FragmentManager fragmentManager;
	
	/** 分页界面fragment */
	private ForecastListFragment allFragment;//全部界面fragment
	
	/**
	 * The three single-type pages share one class and differ only in the first argument to
	 * setPlayParams: 1 for jz, 2 for gp, 3 for lm.
	 */
	private ForecastSingleTypeFragment jzFragment;//精准界面fragment
	private ForecastSingleTypeFragment gpFragment;//高赔界面fragment

    private ForecastSingleTypeFragment lmFragment;//连码界面fragment
    /** 分页界面存储辅助对象 */
	private ArrayList<Object> pages = new ArrayList<Object>();
	/** 可选份期或日期 */
	private ArrayList<String> periods,dates;
	private Intent intent;
	/**
	 * Switches between loading, content, network-error and data-error states; both error views
	 * retry requestTimeTypes.
	 */
	private EasyLayerFrameLayout easyLayout;
	/**
	 * 构造函数
	 */
	public ForecastFragment(){}

	/**
	 * The order matters: fragmentManager must be set before selectPage, and selectPage must run
	 * before requestTimeTypes so that the current page's fragment exists when onSuccess calls
	 * reloadCurrentPage, which uses it without a null check.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_mainpage_forecast, null);
		//获取fragment管理器
		fragmentManager = getChildFragmentManager();
		//初始化view控件
		bindViews();
		//加载默认分页
		selectPage(pendingType);
		//请求服务器的曾有份期时间
		requestTimeTypes();
		return rootView;
	}

	/**
	 * Callable before the view exists: then fragmentManager is still null and typeId is only
	 * stored in pendingType for onCreateView to open. Afterwards it switches only to a different
	 * tab.
	 */
	public void showPage(int typeId){

		if(fragmentManager == null){
			pendingType = typeId;
		}else if(typeId != currentType){
			selectPage(typeId);
		}
	}

	private void bindViews() {
		//初始化球类型切换的按钮组
		((RadioGroup) rootView.findViewById(R.id.radioGroup)).setOnCheckedChangeListener(this);
		//初始化顶部份期类型，全部、精准、高赔等按钮组
		((RadioGroup) rootView.findViewById(R.id.rg_forecastType)).setOnCheckedChangeListener(this);
		//选择时间按钮
		timeButton = rootView.findViewById(R.id.btn_selectTime);
		//上一天的按钮
		rootView.findViewById(R.id.btn_backTime).setOnClickListener(this);
		//选择份期的按钮
		rootView.findViewById(R.id.btn_selectTime).setOnClickListener(this);
		//下一天的按钮
		rootView.findViewById(R.id.btn_afterTime).setOnClickListener(this);
		//点击后隐藏选择日期的面板
        rootView.findViewById(R.id.v_datehd).setOnClickListener(this);

		easyLayout = rootView.findViewById(R.id.easy_frame);
		easyLayout.setNetWorkErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestTimeTypes();
			}
		});
		easyLayout.setGetDataErrorView(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestTimeTypes();
			}
		});

	}

	/**
	 * Shows the loading state first; the callback later replaces it with content or an error
	 * state.
	 */
	private void requestTimeTypes(){
		easyLayout.showLoading();
		ArrayMap<String,Object> params = new ArrayMap<>(1);
		params.put("token", AppApplication.consumer.getToken());
		httpRequest.sendPost(path,params);
	}
	
	@Override
	public void onClick(View v) {
		// Back and after move the selection one step through selectDay, then reload the visible
		// page even when the selection was already at a list end and did not change.
		switch (v.getId()){
			case R.id.btn_backTime://后退日期
				setDatePickerVisible(false);
				selectDay(0);
				reloadCurrentPage();
				break;
			case R.id.btn_selectTime://打开或关闭选择日期的面板
				// Toggles on current visibility; opening may do nothing when the list for the
				// current ball type is empty, because setDatePickerVisible returns early.
				if(rootView.findViewById(R.id.layout_selctDate).getVisibility() == View.GONE){
					setDatePickerVisible(true);
				}else{
					setDatePickerVisible(false);
				}
				break;
			case R.id.btn_afterTime://前进日期
				setDatePickerVisible(false);
				selectDay(1);
				reloadCurrentPage();
				break;
            case R.id.v_datehd:
                setDatePickerVisible(false);
                break;
		}
	}

	private void setDatePickerVisible(boolean isVisible){
		// Opening builds a new adapter each time from the list for the current ball type, with the
		// current selection, so the grid reflects any type switch since the last opening. With a
		// null or empty list it returns without showing. Closing always hides.
		if(isVisible){
			if(ballType == 1){
				if(dates != null && !dates.isEmpty()){
					SelectDateAdapter adapter = new SelectDateAdapter(rootView.getContext(), dates,selectedDate,this);
					((GridView)rootView.findViewById(R.id.gv_date)).setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}else{
					return;
				}
			}else{
				if(periods != null && !periods.isEmpty()){
					SelectDateAdapter adapter = new SelectDateAdapter(rootView.getContext(), periods,selectedPeriod,this);
					((GridView)rootView.findViewById(R.id.gv_date)).setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}else{
					return;
				}
			}
			rootView.findViewById(R.id.layout_selctDate).setVisibility(View.VISIBLE);
		}else{
			rootView.findViewById(R.id.layout_selctDate).setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both radio groups share this listener, so the switch reads the checked id of the group
		// that fired: rb_jc and rb_sfc come from the ball-type group, the others from the tab
		// group.
		switch (group.getCheckedRadioButtonId()){
			case R.id.rb_jc://竞彩
				((RadioButton)rootView.findViewById(R.id.rb_jzType)).setText("精准");
				((RadioButton)rootView.findViewById(R.id.rb_gpType)).setText("高赔");
				// Switching ball type keeps the current tab and its fragment; only the filter
				// passed by reloadCurrentPage changes. Hidden pages get the new type when shown
				// again, because selectPage reloads an existing fragment.
				ballType = 1;
				updateDateButton();
				reloadCurrentPage();
				break;
			case R.id.rb_sfc://任九
				((RadioButton)rootView.findViewById(R.id.rb_jzType)).setText("任九");
				((RadioButton)rootView.findViewById(R.id.rb_gpType)).setText("精准");
				ballType = 2;
				updateDateButton();
				reloadCurrentPage();
				break;
			case R.id.rb_allType://更具id选择处理分页
				selectPage(allTypeId);
				break;
			case R.id.rb_jzType:
				selectPage(jzTypeId);
				break;
			case R.id.rb_gpType:
				selectPage(gpTypeId);
				break;
            case R.id.rb_lmType:
                selectPage(lmTypeId);
                break;
		}
	}

	private void selectPage(int pageId) {
		// currentType is set before the setChecked calls below; setChecked fires onCheckedChanged,
		// which calls selectPage again with the same id and stops here.
		if(pageId == currentType){
			return;
		}
		currentType = pageId;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		//隐藏所有的fragment
		hideAllFragments(transaction);
		//显示选中的fragment
		switch (currentType){
			case allTypeId:
				// A new fragment gets its filter before it is added and is not reloaded; an
				// existing one is shown and refreshed, since the selection may have changed while
				// it was hidden.
				if(allFragment == null){
					allFragment = new ForecastListFragment();
					transaction.add(R.id.layout_forecast_content, allFragment);
					if(ballType == 1){
						allFragment.setFilter(ballType, selectedDate);
					}else{
						allFragment.setFilter(ballType, selectedPeriod);
					}
					pages.add(allFragment);
				}else{
					transaction.show(allFragment);
					reloadCurrentPage();
				}
				((RadioButton)rootView.findViewById(R.id.rb_allType)).setChecked(true);
				transaction.commit();
				break;
			case jzTypeId:
				if(jzFragment == null){
					jzFragment = new ForecastSingleTypeFragment();
					if(ballType == 1){
						jzFragment.setPlayParams(1,ballType,selectedDate);
					}else{
						jzFragment.setPlayParams(1,ballType,selectedPeriod);
					}
					pages.add(jzFragment);
					transaction.add(R.id.layout_forecast_content, jzFragment);
				}else{
					transaction.show(jzFragment);
					reloadCurrentPage();
				}
				((RadioButton)rootView.findViewById(R.id.rb_jzType)).setChecked(true);
				transaction.commit();
				break;
			case gpTypeId:
				if(gpFragment == null){
					gpFragment = new ForecastSingleTypeFragment();
					if(ballType == 1){
						gpFragment.setPlayParams(2,ballType,selectedDate);
					}else{
						gpFragment.setPlayParams(2,ballType,selectedPeriod);
					}
					pages.add(gpFragment);
					transaction.add(R.id.layout_forecast_content, gpFragment);
				}else{
					transaction.show(gpFragment);
					reloadCurrentPage();
				}
				((RadioButton)rootView.findViewById(R.id.rb_gpType)).setChecked(true);
				transaction.commit();
				break;
            case lmTypeId:
                if(lmFragment == null){
                    lmFragment = new ForecastSingleTypeFragment();
                    if(ballType == 1){
                        lmFragment.setPlayParams(3,ballType,selectedDate);
                    }else{
                        lmFragment.setPlayParams(3,ballType,selectedPeriod);
                    }
                    pages.add(lmFragment);
                    transaction.add(R.id.layout_forecast_content, lmFragment);
                }else{
                    transaction.show(lmFragment);
                    reloadCurrentPage();
                }
                ((RadioButton)rootView.findViewById(R.id.rb_lmType)).setChecked(true);
                transaction.commit();
                break;
		}
	}

	/**
	 * Hides every page created so far; selectPage then adds or shows exactly one page in the same
	 * transaction.
	 */
	private void hideAllFragments(FragmentTransaction fragmentTransaction) {
		if(allFragment != null ){
			fragmentTransaction.hide(allFragment);
		}
		if(jzFragment != null ){
			fragmentTransaction.hide(jzFragment);
		}
		if(gpFragment != null ){
			fragmentTransaction.hide(gpFragment);
		}
        if(lmFragment != null ){
            fragmentTransaction.hide(lmFragment);
        }
	}

	/**
	 * 分析分期的判定
	 * @param url
	 * @param response
	 */
	@Override
	public void onSuccess(String flag, String url, String response) {
		// The picker closes first because its lists may be replaced. A result code other than 1
		// shows the server message and the data-error view, and leaves the previous dates and
		// periods in place.
		setDatePickerVisible(false);
		int result = ResponseHandler.handleResultCode(rootView.getContext(), response);
		if(result != 1){
			ToastUtils.showToast(ResponseHandler.getErrorMessage(response));
			easyLayout.showDataError();
			return;
		}
		if(url.contains(path) ){
			easyLayout.showContent();
			//解析分期、时间
			parseTimeTypes(response);
			updateDateButton();
			reloadCurrentPage();
		}

	}

	@Override
	public void onFailure(String flag, String url, RequestFailureCode failureCode) {
		// A network connect failure gets the network-error screen, every other code the data-error
		// screen; both retry the same request.
		setDatePickerVisible(false);
		AppUtils.showRequestError(failureCode);
		switch (failureCode){
			case NETWORK_CONNECT_FAILURE:
				easyLayout.showNetworkError();
				break;
			default:
				easyLayout.showDataError();
		}
	}

	/**
	 * 前进或后退一天
	 * @param gravity 0=后退，其他=前进
	 */
	private void selectDay(int gravity) {
		// Back (gravity 0) takes the next index, after takes the previous one. For dates [A,B,C]
		// with B selected, back gives C and after gives A; at either end the selection stays,
		// matching the arrows updateDateButton hides. The button is updated only on a change, and
		// reloading is left to the caller.
		if(ballType == 1){
			if(selectedDate == null || dates == null || dates.isEmpty()){
				return;
			}
			// The index comes from FormatUtils.indexOfContaining and is bounds-checked before any
			// get.
			int index = FormatUtils.indexOfContaining(selectedDate, dates);
			if(gravity == 0) {
				if (index+1 < dates.size()) {
					selectedDate = dates.get(index + 1);
					updateDateButton();
				}
			}else{
				if (index > 0) {
					selectedDate = dates.get(index - 1);
					updateDateButton();
				}
			}
		}else{
			if(selectedPeriod == null || periods == null || periods.isEmpty()){
				return;
			}
			int index = FormatUtils.indexOfContaining(selectedPeriod, periods);
			if(gravity == 0) {
				if (index+1 < periods.size()) {
					selectedPeriod = periods.get(index + 1);
					updateDateButton();
				}

			}else{
				if (index > 0) {
					selectedPeriod = periods.get(index - 1);
					updateDateButton();
				}
			}
		}
	}

	/**
	 * 解析份期时间数据
	 * @param response 服务器响应数据
	 */
	private void parseTimeTypes(String response){
		// Each field is parsed in its own try, so a missing one does not stop the rest. If the
		// body or "list" cannot be read, the method returns with all state unchanged and no note
		// shown.
		JSONObject body = null;
		JSONObject list = null;
		JSONArray jsonDate = null;
		try {
			body = new JSONObject(response);
			list = body.getJSONObject("list");
			//解析日期
			try {
				// If date_arr is missing, dates keeps its previous value, because the new list is
				// assigned only after getJSONArray succeeds.
				jsonDate = list.getJSONArray("date_arr");
				dates = new ArrayList<String>();
				for (int i = 0; i < jsonDate.length(); i++) {
					dates.add(jsonDate.get(i).toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// this_date may be a shorter form of an entry, so the loop replaces the selection
				// with an entry containing it, and the button and adapter use the list's own form.
				// If this_date is missing, the first date is used.
				selectedDate = list.getString("this_date");
				for(String date : dates){
					if(date.contains(selectedDate) || date.equals(selectedDate)){
						selectedDate = date;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(dates != null && !dates.isEmpty()){
					selectedDate = dates.get(0);
				}
			}
			//解析份期
			try {
				// Periods are parsed the same way, but this_period is used as given, with no
				// containment matching.
				jsonDate = list.getJSONArray("period_arr");
				periods = new ArrayList<String>();
				for (int i = 0; i < jsonDate.length(); i++) {
					periods.add(jsonDate.get(i).toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				selectedPeriod = list.getString("this_period");
			} catch (Exception e) {
				e.printStackTrace();
				if(periods != null && !periods.isEmpty()){
					selectedPeriod = periods.get(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return ;
		}
		try {
			// The note is optional; any missing extra or note field is skipped without a message.
			JSONObject note = body.getJSONObject("extra").getJSONObject("note");
			showNote(note.getInt("note_id"), note.getString("note_title") );
		} catch (Exception e) {
		}
	}


	@Override
	public void onDateSelected(String date) {
		if(ballType == 1){
			selectedDate = date;
		}else{
			selectedPeriod = date;
		}
		setDatePickerVisible(false);
		updateDateButton();
		reloadCurrentPage();
	}

	private void showNote(final int noteId, String noteTitle) {
		// An empty title leaves the note panel as it was. A non-zero noteId makes the panel open
		// the detail activity with the id as extra; the close button hides the panel.
		if(!TextUtils.isEmpty(noteTitle)){
		rootView.findViewById(R.id.layout_selctData).setVisibility(View.VISIBLE);
		((TextView)rootView.findViewById(R.id.tv_bottomDialog_content)).setText(noteTitle);
			
			if(noteId != 0){
				rootView.findViewById(R.id.layout_selctData).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intent = new Intent();
						intent.setClass(rootView.getContext(), ForecastCommentDetailActivity.class);
						intent.putExtra("id", noteId);
						startActivity(intent);
					}
				});
			}	
		
		rootView.findViewById(R.id.iv_bottomDialog_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rootView.findViewById(R.id.layout_selctData).setVisibility(View.GONE);
			}
		});
		}
	}

	/** 
	 * 更具数据更新日期按钮的状态和可见性 
	 */
	private void updateDateButton() {
		// && binds tighter than ||, so this runs when either list has entries; with both empty or
		// null, the button and arrows keep their previous state.
		if(dates != null && !dates.isEmpty() || (periods != null && !periods.isEmpty())){
			if(ballType == 1){
				// An empty selection shows a dash placeholder and disables the button, leaving the
				// arrows as they were.
				if(TextUtils.isEmpty(selectedDate)){
					//不可用状态
					timeButton.setText("————");
					timeButton.setEnabled(false);
				}else{
					//根据list长度设置前进后退按钮的可见性
					timeButton.setText(selectedDate);
					timeButton.setEnabled(true);
					if(dates != null && !dates.isEmpty()){
						// Arrows are hidden at the list ends, matching selectDay: back is hidden
						// at the last entry, after at the first. For [A,B,C] with A selected, only
						// back is visible.
						if(dates.get(dates.size()-1).equals(selectedDate)){
							//显示或隐藏前进后退按钮的处理
							rootView.findViewById(R.id.btn_backTime).setVisibility(View.GONE);
						}else{
							rootView.findViewById(R.id.btn_backTime).setVisibility(View.VISIBLE);	
						}
						if(dates.get(0).equals(selectedDate)){
							rootView.findViewById(R.id.btn_afterTime).setVisibility(View.GONE);
						}else{
							rootView.findViewById(R.id.btn_afterTime).setVisibility(View.VISIBLE);
						}
					}else{
						// Reached when only the other ball type's list has entries: both arrows
						// are hidden.
						rootView.findViewById(R.id.btn_afterTime).setVisibility(View.GONE);
						rootView.findViewById(R.id.btn_backTime).setVisibility(View.GONE);	
					}
				}
			}else{
				if(TextUtils.isEmpty(selectedPeriod)){
					timeButton.setText("————");
					timeButton.setEnabled(false);
				}else{
					timeButton.setText(selectedPeriod);
					timeButton.setEnabled(true);
					if(periods != null && !periods.isEmpty()){
						if(periods.get(periods.size()-1).equals(selectedPeriod)){
							rootView.findViewById(R.id.btn_backTime).setVisibility(View.GONE);
						}else{
							rootView.findViewById(R.id.btn_backTime).setVisibility(View.VISIBLE);	
						}
						if(periods.get(0).equals(selectedPeriod)){
							rootView.findViewById(R.id.btn_afterTime).setVisibility(View.GONE);
						}else{
							rootView.findViewById(R.id.btn_afterTime).setVisibility(View.VISIBLE);
						}
					}else{
						rootView.findViewById(R.id.btn_afterTime).setVisibility(View.GONE);
						rootView.findViewById(R.id.btn_backTime).setVisibility(View.GONE);	
					}
				}
			}
			

		}
	}


	/** 当份期切换时让当前页面fragment重新加载数据 */
	private void reloadCurrentPage(){
		// Passes the current ball type and its selection to the visible page; allFragment takes
		// updateFilter, the others take refresh. The fragment is used without a null check,
		// relying on selectPage having created it; while currentType is still -100 the default
		// branch does nothing.
		switch (currentType) {
			case allTypeId:
				if(ballType == 1){
					allFragment.updateFilter(ballType, selectedDate);//刷新当前fragment
				}else{
					allFragment.updateFilter(ballType, selectedPeriod);
				}
				break;
			case jzTypeId:
				
				if(ballType == 1){
					jzFragment.refresh(ballType, selectedDate);//刷新当前fragment
				}else{
					jzFragment.refresh(ballType, selectedPeriod);
				}
				break;
			case gpTypeId:
				
				if(ballType == 1){
					gpFragment.refresh(ballType, selectedDate);//刷新当前fragment
				}else{
					gpFragment.refresh(ballType, selectedPeriod);
				}
				break;
            case lmTypeId:

                if(ballType == 1){
                    lmFragment.refresh(ballType, selectedDate);//刷新当前fragment
                }else{
                    lmFragment.refresh(ballType, selectedPeriod);
                }
                break;
			default:
		}
	}
}
