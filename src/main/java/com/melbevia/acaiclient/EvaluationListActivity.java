/*
 * Shows a paged list of evaluations for the goods id passed in the starting Intent, in an
 * XListView that supports pull to refresh and pull to load more. getData fetches one page on a
 * background thread, parses the JSON into EvaluationFather and posts one of three message codes to
 * the handler. The handler runs on the main thread: it appends results, rebuilds the adapter and
 * ends the list's refresh and load animations through onLoad. pageSize holds the page number and
 * is shared by onRefresh, onLoadMore and the failure path. Each request first shows the progress
 * dialog, and every handler case cancels it.
 */
package com.melbevia.acaiclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melbevia.acaiclient.adapter.EvaluationListAdapter;
import com.melbevia.acaiclient.bean.Evaluation;
import com.melbevia.acaiclient.bean.EvaluationFather;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.customview.XListView;
import com.melbevia.acaiclient.logUtil.LogUtil;
import com.melbevia.acaiclient.util.GetDataFromNet;
import com.melbevia.acaiclient.util.MyProgress;

import java.util.ArrayList;
import java.util.List;

public class EvaluationListActivity extends Activity implements XListView.IXListViewListener
{
	private LinearLayout evaluation_back;
	// 商品id
	private String goodsId;
	private XListView evaluation_lv;
	private List<Evaluation> fatherList;
	private List<Evaluation> list;
	private EvaluationListAdapter adapter;
	// 页码，默认为第1页
	private int pageSize = 1;
	private ProgressDialog dialog;
	// 获取成功
	private static final int EvaluationListSuccess = 1001;
	// 获取失败
	private static final int EvaluationListFail = 1002;
	// 没有更多的数据
	private static final int EvaluationListNoMoreData = 1003;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation_list);
		goodsId = getIntent().getStringExtra("goodsId");
		// 每次进来都刷新一下
		pageSize = 1;
		fatherList = new ArrayList<Evaluation>();
		list = new ArrayList<Evaluation>();
		adapter = new EvaluationListAdapter(this.list, EvaluationListActivity.this);
		evaluation_back = (LinearLayout) findViewById(R.id.evaluation_back);
		evaluation_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				EvaluationListActivity.this.finish();
			}
		});
		dialog = MyProgress.getProgress(EvaluationListActivity.this, "正在获取");
		evaluation_lv = (XListView) findViewById(R.id.evaluation_lv);
		evaluation_lv.setPullLoadEnable(true);
		evaluation_lv.setPullRefreshEnable(true);
		evaluation_lv.setXListViewListener(EvaluationListActivity.this);
		adapter = new EvaluationListAdapter(this.list, EvaluationListActivity.this);
		evaluation_lv.setAdapter(adapter);
		getData(goodsId,pageSize + "");
	}

	/**
	 * The request runs off the main thread so network I/O does not block the UI, and all list and
	 * view changes are left to the handler. The pageSize parameter is a string copy taken at call
	 * time, so later changes to the field do not affect a request already running.
	 */
	private void getData(final String goodsId, final String pageSize)
	{
		dialog.show();
		new Thread()
		{
			public void run()
			{
				String[] key =
				{ "goodsId", "pageSize" };
				String[] value =
				{ goodsId, pageSize };
				String json = new GetDataFromNet().GetJson(Constant.getEvaluationList, key, value);
				// Any exception here lands in the catch and is reported as EvaluationListFail.
				// That includes a null parse result, and a null result list when the code is 0.
				try
				{
					// 得到很多个数据
					EvaluationFather fa = JSON.parseObject(json, EvaluationFather.class);
					List<Evaluation> sonList = fa.getResult();
					// A code other than 0 is treated as failure. Code 0 with an empty list means
					// the requested page lies past the end.
					if (fa.getCode() == 0)
					{
						LogUtil.e("requestResult", " == 0");
						if(sonList.size() != 0)
						{
							LogUtil.e("requestResult", " != 0");
							// 加载更多数据，交给主线程追加到列表
							Message msg = Message.obtain();
							msg.what = EvaluationListSuccess;
							msg.obj = sonList;
							handler.sendMessage(msg);
						}
						else
						{
							Message msg = Message.obtain();
							msg.what = EvaluationListNoMoreData;
							handler.sendMessage(msg);
						}
					}
					else
					{
						Message msg = Message.obtain();
						msg.what = EvaluationListFail;
						handler.sendMessage(msg);
					}
				} catch (Exception e)
				{
					Message msg = Message.obtain();
					msg.what = EvaluationListFail;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case EvaluationListSuccess:
				if (dialog != null && dialog.isShowing())
				{
					dialog.cancel();
				}
				// Pages are appended in arrival order, so page 2 follows page 1. onRefresh clears
				// the list first, so a reload starts again from page 1.
				list.addAll((List<Evaluation>) msg.obj);
				adapter = new EvaluationListAdapter(list, EvaluationListActivity.this);
				evaluation_lv.setAdapter(adapter);
				onLoad();
				break;
			case EvaluationListFail:
				if (dialog != null && dialog.isShowing())
				{
					dialog.cancel();
				}
				onLoad();
				// A failed load-more asks for the same page next time.
				if (pageSize > 1)
				{
					// For example, a failed request for page 3 sets pageSize back to 2, so the
					// next onLoadMore asks for page 3 again. Page 1 is never lowered.
					pageSize--;
				}
				Toast.makeText(EvaluationListActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			// pageSize is left at the empty page. If page 3 comes back empty, pageSize stays 3 and
			// the next onLoadMore asks for page 4.
			case EvaluationListNoMoreData:
				if (dialog != null && dialog.isShowing())
				{
					dialog.cancel();
				}
				onLoad();
				Toast.makeText(EvaluationListActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.cancel();
			dialog = null;
		}
		super.onDestroy();
	}
	@Override
	public void onRefresh()
	{
		// The rows stay bound to this emptied list until the handler adds page 1, or until a
		// failure toast appears instead.
		list.clear();
		pageSize = 1;
		getData(goodsId,pageSize + "");
	}
	@Override
	public void onLoadMore()
	{
		// The field is raised before the request so it already names the requested page. The
		// failure case in the handler undoes this.
		pageSize++;
		getData(goodsId,pageSize + "");
	}

	/**
	 * Every handler case calls this, which stops the header or footer spinner, whichever gesture
	 * started the request. It also labels the last refresh time.
	 */
	private void onLoad()
	{
		evaluation_lv.stopRefresh();
		evaluation_lv.stopLoadMore();
		evaluation_lv.setRefreshTime("刚刚");
	}
}
