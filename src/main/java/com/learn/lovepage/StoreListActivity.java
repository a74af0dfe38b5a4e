/*
 * Shows a titled list of article titles for one of six categories, picked by the "pos" integer
 * extra, and opens StoreActivity for the tapped title. onCreate reads the extras, points
 * currentItems at one of the fixed title arrays and hands that same array to a MoreAdapter. The
 * row-click callback later reads currentItems and position, so both must stay as onCreate set
 * them. The back icon closes the page.
 */
package com.learn.lovepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.learn.lovepage.adapter.ClickListener;
import com.learn.lovepage.adapter.MoreAdapter;

/**
 * 书库列表页面
 */
public class StoreListActivity extends AppCompatActivity implements View.OnClickListener{

	RecyclerView recyclerView;
	MoreAdapter adapter;
	TextView titleTextView;

	/**  民间故事 */
	String[] storeslist1_items= {
			"民间故事之升天的乌龟",
			"有声阅读：民间故事之不死鸟之关",
			"日本民间故事：山羊与狮子",
			"日本民间故事：天狗的隐身蓑衣",
			"稻草人与日本人的信仰",
			"日本民间故事：鸡的屁",
			"日本民间故事：狐狸小姐",
			"日本民间故事：吹牛和尚",
			"日本民间故事：爱吃烤鱼的老爷",
			"有助于日语学习的“角色语”知识",
			"【日本民间故事】可怕的年糕",
			"【不出家门 游遍日本】包邮团日语达人必知四册套餐！",
			"【日本民间故事】被金钱迷惑的负心汉",
			"【日本民间故事】释迦和鬼之争",
			"日本民间故事：豆腐和酱的争吵",
			"【日本民间故事】由鸡守护的寿命",
			"【日本民间故事】背靠背生下来的夫妻",
			"【日本民间故事】鲷鱼妻子",
			"【日本民间故事】为救村子牺牲的甚五郎",
			"【日本民间故事】大力士称山",
			"【日本民间故事】水无川",
			"日本民间故事：想做和尚的狐狸",
			"【日本民间故事】治愈伤口的温泉",
			"【日本民间故事】小僧的信"
	};
	/**  经选童话 */
	String[] jingxuan_items = {
			"【JX童话赏】爷爷的愿望",
			"【JX童话赏】猪猪时钟",
			"【JX童话赏】雨天",
			"【JX童话赏】加奈的布偶",
			"【JX童话赏】讨厌黑暗的桃子",
			"【JX童话赏】加油，加油",
			"【JX童话赏】胡萝卜的尾巴",
			"【JX童话赏】奶奶的番茄",
			"【JX童话赏】小狸君与游泳教室",
			"【JX童话赏】神奇的剪刀"
	};
	/**  看童话学日语  */
	String[] kandonghua_items = {
			"看童话学日语：跳高（朗读版）",
			"看童话学日语：荞麦和阵雨（朗读版）",
			"看童话学日语：锡兵（朗读版）",
			"看童话学日语：五粒豌豆（朗读版）",
			"看童话学日语：烂苹果（朗读版）",
			"看童话学日语：茶壶（朗读版）",
			"【世界童话】独立行走的奶酪",
			"【世界童话】怪人阿凡提系列3",
			"【世界童话】怪人阿凡提系列2",
			"【世界童话】怪人阿凡提系列1",
			"【世界童话】施了咒语的青蛙王子",
			"【看童话学日语】豌豆公主（朗读版）",
			"【看童话学日语】小伊达的花（朗读版）",
			"【看童话学日语】小飞侠（朗读版）",
			"【看童话学日语】阿里巴巴与四十大盗（朗读版）"
	};
	/**  童话听力 */
	String[] jingdiantonghua_items = {
			"童话听力:20100218初级听力训练",
			"童话听力:20100217初级听力训练",
			"童话听力:20100216初级听力训练",
			"童话听力:20100215初级听力训练",
			"童话听力:20100214初级听力训练",
			"童话听力:20100213初级听力训练",
			"童话听力:20100112中高级听力训练",
			"童话听力:20100111中高级听力训练",
			"童话听力:20100110中高级听力训练",
			"童话听力:20100109中高级听力训练",
			"童话听力:20100108中高级听力训练",
			"童话听力:20100107中高级听力训练",
			"童话听力:20100105中高级听力训练",
			"童话听力:20100104中高级听力训练",
			"童话听力:20100103中高级听力训练",
			"童话听力:20100102中高级听力训练",
			"童话听力:20091222初级听力训练",
			"童话听力:20091221初级听力训练"
	};
	/**
	 * Category 4 has five titles and no header comment of its own.
	 */
	String[] jingdiantonghua_items1 = {
			"豌豆公主（朗读版）",
			"小伊达的花（朗读版）",
			"小飞侠（朗读版）",
			"奶奶的番茄",
			"小狸君与游泳教室"
	};
	/**  民间故事 */
	String[] minjiangushi_items = {
			"【日本民间故事】水无川",
			"日本民间故事：想做和尚的狐狸",
			"【日本民间故事】治愈伤口的温泉"
	};

	/** 标题列表 */
	String[] currentItems = null;
	/** 数据JSON */
	JSONArray jsonData = new JSONArray();

	/**
	 * Category index from the "pos" extra, or 0 when the extra is absent. The click callback
	 * forwards it, so it must not change after onCreate.
	 */
	int position =0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storelist);

		recyclerView = findViewById(R.id.rv_list);
		titleTextView = findViewById(R.id.tv_title);
		findViewById(R.id.iv_back).setOnClickListener(this);
		/** 列表类别序号 */
		position = getIntent().getIntExtra("pos", 0);

		// Each index 0 to 5 picks exactly one array. For example, pos 3 selects the 18
		// listening-practice titles, and pos 5 selects the 3 folk-tale titles.
		if (position == 0){
			currentItems = storeslist1_items;
		}else if (position == 1){
			currentItems = jingxuan_items;
		}else if(position==2){
			currentItems = kandonghua_items;
		}else if(position==3){
			currentItems = jingdiantonghua_items;
		}else if(position == 4){
			currentItems = jingdiantonghua_items1;
		}else if(position == 5){
			currentItems = minjiangushi_items;
		}
		// The header text comes from the caller's "name" extra, not from the chosen array.
		titleTextView.setText(getIntent().getStringExtra("name"));

		// A LinearLayoutManager defaults to a vertical, single-column list.
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		/** 初始化适配器 */
		adapter = new MoreAdapter(this,currentItems);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new ClickListener() {
			@Override
			public void onItemClick(View view, int storePos) {
				Intent intent = new Intent();
				// storePos indexes the same array given to the adapter, so the tapped row and the
				// title passed on always match. Together, "pos" and "store_pos" identify one item
				// across all categories.
				intent.putExtra("name", currentItems[storePos]);
				// The category index is forwarded unchanged, so StoreActivity receives the same
				// value this page was opened with.
				intent.putExtra("pos", position);
				intent.putExtra("store_pos", storePos);
				intent.setClass(StoreListActivity.this,StoreActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back icon is the only view registered with this listener in onCreate.
		switch (v.getId()){
			case R.id.iv_back:{
				// Closing the activity returns to whichever screen started it.
				finish();
			}
		}
	}

}
