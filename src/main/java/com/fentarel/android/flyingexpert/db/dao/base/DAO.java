/*
 * Generic entity contract: insert, delete by Serializable key, update and list all.
 */
package com.fentarel.android.flyingexpert.db.dao.base;

import java.io.Serializable;
import java.util.List;

public interface DAO<T> {

	T getInstence();

	long insert(T entity);

	int delete(Serializable sn);

	int update(T entity);

	List<T> queryAll();

}
