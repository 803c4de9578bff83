package com.fennobex.app;

/**
 * 页面的生命周期约定：每个页面按 initBar、initView、initData 的顺序初始化，
 * flushPage 刷新显示，saveData 保存页面数据。
 */
public interface PageRuler {

	void initBar();

	void initView();

	void initData();

	void flushPage();

	void saveData();
}
