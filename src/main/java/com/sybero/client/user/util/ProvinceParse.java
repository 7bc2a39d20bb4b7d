package com.sybero.client.user.util;

import android.content.Context;

import com.sybero.commons.model.City;
import com.sybero.commons.model.Province;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the two raw files, UTF-8, one entry a line. The province file holds "code name", e.g.
 * "1 北京市"; the city file holds "provinceCode name", e.g. "1 东城区". A city's code counts from
 * 1 within its province and its unique code counts from 1 over the whole city file.
 */
public class ProvinceParse {

	private List<Province> provinces = new ArrayList<Province>();

	public static ProvinceParse build(Context context, int provincesRaw, int citiesRaw) {
		ProvinceParse parse = new ProvinceParse();
		List<Integer> codes = new ArrayList<Integer>();
		for (String[] line : read(context, provincesRaw)) {
			parse.provinces.add(new Province(line[1], new ArrayList<City>()));
			codes.add(Integer.valueOf(line[0]));
		}
		int unique = 0;
		for (String[] line : read(context, citiesRaw)) {
			int index = codes.indexOf(Integer.valueOf(line[0]));
			if (index >= 0) {
				List<City> cities = parse.provinces.get(index).getCities();
				cities.add(new City(line[1], codes.get(index), cities.size() + 1, ++unique));
			}
		}
		return parse;
	}

	private static List<String[]> read(Context context, int raw) {
		List<String[]> lines = new ArrayList<String[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context
					.getResources().openRawResource(raw), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] fields = line.trim().split("\\s+", 2);
				if (fields.length == 2) {
					lines.add(fields);
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lines;
	}

	public List<Province> getProvinces() {
		return provinces;
	}
}
