/*
 * Shows a List of items in a list view: getCount and getItem read the list, and getView inflates
 * the getLayoutRes layout only when no recycled row is given. It builds a holder once per row
 * view, keeps it as the view's tag, and binds the current item on every call. Subclasses supply
 * the layout, the holder creation and the binding.
 */
package com.base.lib.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter的包装类
 * 子类提供布局、ViewHolder的创建与数据绑定
 */
public abstract class TAdapter<T, VH extends TAdapter.BaseHolder> extends BaseAdapter {

	protected Context context;
	protected List<T> datas;

	public TAdapter(Context context) {
		this(context, new ArrayList<T>());
	}

	public TAdapter(Context context, List<T> datas) {
		this.context = context;
		// A null list is replaced with an empty one, so no method needs a null check. A given list
		// is kept by reference and not copied, so the caller and the adapter share it.
		this.datas = datas == null ? new ArrayList<T>() : datas;
	}

	public abstract int getLayoutRes();

	public abstract VH onCreateViewHolder(ViewGroup parent, int position, View convertView);

	public abstract void onBindViewHolder(VH holder, int position, T data);

	/**
	 * 替换全部数据
	 */
	public void addHeadData(List<T> list) {
		// A null list still clears the items and notifies, which leaves the adapter empty.
		datas.clear();
		if (list != null)
			datas.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 在末尾追加数据
	 */
	public void addFootData(List<T> list) {
		if (list != null)
			datas.addAll(list);
		notifyDataSetChanged();
	}

	public void addFootData(T data) {
		datas.add(data);
		notifyDataSetChanged();
	}

	public List<T> getData() {
		return datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(int position, View convertView, ViewGroup parent) {
		VH holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getLayoutRes(), parent, false);
			holder = onCreateViewHolder(parent, position, convertView);
			convertView.setTag(holder);
		} else {
			// A reused row carries the holder stored with setTag above, so views are looked up
			// only once per row; binding still runs on every call.
			holder = (VH) convertView.getTag();
		}
		onBindViewHolder(holder, position, getItem(position));
		return convertView;
	}

	public static class BaseHolder {
		private View convertView;

		public BaseHolder(View convertView) {
			this.convertView = convertView;
		}

		public View getConvertView() {
			return convertView;
		}
	}
}
