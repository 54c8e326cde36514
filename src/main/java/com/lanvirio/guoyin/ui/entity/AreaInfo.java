/*
 * Holds a named region with a list of cities, each city holding a list of area name strings; isPro
 * and isCity match an entry by exact name.
 */
package com.lanvirio.guoyin.ui.entity;

import android.text.TextUtils;

import java.util.List;

public class AreaInfo {
	private List<CityListEntity> cityList;

	private String name;

	public void setCityList(List<CityListEntity> cityList) {
		this.cityList = cityList;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CityListEntity> getCityList() {
		return cityList;
	}

	public String getName() {
		return name;
	}

	/**
	 * True only when name is non-null, non-empty and exactly equal to proName. A null or empty
	 * name never matches, and a null proName never matches.
	 */
	public boolean isPro(String proName) {
		return !TextUtils.isEmpty(name) && name.equals(proName) ? true : false;
	}

	@Override
	public String toString() {
		return "AreaInfo{" +
				"cityList=" + cityList +
				", name='" + name + '\'' +
				'}';
	}

	public static class CityListEntity {
		private String name;
		private List<String> areaList;

		public void setName(String name) {
			this.name = name;
		}

		public void setAreaList(List<String> areaList) {
			this.areaList = areaList;
		}

		public String getName() {
			return name;
		}

		public List<String> getAreaList() {
			return areaList;
		}

		/**
		 * Applies the same rule as AreaInfo.isPro to the city name.
		 */
		public boolean isCity(String cityName) {
			return !TextUtils.isEmpty(name) && name.equals(cityName) ? true
					: false;
		}

		@Override
		public String toString() {
			return "CityListEntity{" +
					"name='" + name + '\'' +
					", areaList=" + areaList +
					'}';
		}
	}

}
