/*
 * Value holder for a city's name, province code, city code and unique code, set together in the
 * constructor and changeable through setters. toString returns only the name, so a City shown in a
 * list or log prints as its name.
 */
package com.sybero.commons.model;

public class City {
	private String name; // 城市名
	private int province_code; // 城市省份编号
	private int code; // 城市code码
	private int unique_code; // 城市唯一编码
	/**
	 * Since this constructor is declared, there is no no-arg one, so every City needs all four
	 * values up front.
	 */
	public City(String name, int province_code, int code, int unique_code) {
		super(); 
		this.name = name;
		this.province_code = province_code;
		this.code = code;
		this.unique_code = unique_code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getProvince_code() {
		return province_code;
	}
	public void setProvince_code(int province_code) {
		this.province_code = province_code;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public int getUnique_code() {
		return unique_code;
	}
	public void setUnique_code(int unique_code) {
		this.unique_code = unique_code;
	}
	@Override
	public String toString() {
		return name;
	}
}
