package com.fennerix.proxy.framework.db;

import com.fennerix.proxy.framework.entitis.ThreadInfo;

import java.util.List;

/**
 * 数据库操作统一的接口
 */
public interface ThreadDAO {
	/**
	 * 插入线程信息
	 * @param threadInfo
	 */
	public void insertThread(ThreadInfo threadInfo);

	/**
	 * 删除线程信息
	 * @param url
	 */
	public void deleteThread(String url);

	/**
	 * 更新线程信息
	 * @param url
	 * @param thread_id
	 * @param completedProgress
	 */
	public void updateThread(String url, int thread_id, int completedProgress);

	/**
	 * 查询文件的线程信息
	 * @param url
	 * @return
	 */
	public List<ThreadInfo> queryThreads(String url);

	/**
	 * 判断该线程是否存在
	 * @param url
	 * @param thread_id
	 * @return
	 */
	public boolean isExists(String url, int thread_id);

}
