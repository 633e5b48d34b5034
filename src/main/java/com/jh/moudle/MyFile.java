package com.jh.moudle;

/**
 * 服务界面的一个格子：名称和图标
 */
public class MyFile {
	public String name;
	public int icon;// 图标 drawable id

	public MyFile(String name, int icon) {
		this.name = name;
		this.icon = icon;
	}
}
