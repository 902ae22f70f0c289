package com.zalvidor.component.loader;

/**
 * Loader分页加载的数据提供类的统一接口.
 * 
 * @param D
 *            一般情况下是一个列表对象，代表所有加载的数据
 */
public interface IPageDataProvider<D> extends IPageCursor {
	/**
	 * 追加数据并重新分发结果
	 * 
	 * @param data
	 *            在请求结束监听回调中获得的结果数据
	 */
	void appendData(D data);

	/**
	 * 清除数据
	 */
	void clearData();

	/**
	 * 重置请求页码。需要从第一页重新请求数据的时候调用
	 */
	void resetCursor();

}
