/*
 * Common store contract: insert a record, delete by id, clear, filtered list.
 */
package com.cyletec.gift.db;

import java.util.List;

interface Base<T, D> {

	void insert(T data);// 创建

	void delete(String uid);// 删除

	void deleteTable();

	List<T> getAll(final D data, boolean isOrder);// 搜索

}
