/*
 * Immutable record of one tracked position: the entity it belongs to, address and description
 * text, coordinates with their coordinate type, altitude, speed, direction, satellite count and a
 * time string.
 */
package com.baidu.trace;

/**
 * 轨迹定位信息
 * 
 */
public final class TraceLocation {

	public final String entityName;

	public final String address;

	public final String description;

	public final double latitude;

	public final double longitude;

	// 坐标类型：1-原始坐标，2-转换后的坐标
	public final int coordType;

	public final double altitude;

	public final float speed;

	public final float direction;

	public final int satellites;

	public final String time;

	/**
	 * Arguments are stored as given, in parameter order, with no range or null checks.
	 */
	public TraceLocation(String entityName, String address, String description, double latitude,
			double longitude, int coordType, double altitude, float speed, float direction,
			int satellites, String time) {
		this.entityName = entityName;
		this.address = address;
		this.description = description;
		this.latitude = latitude;
		this.longitude = longitude;
		this.coordType = coordType;
		this.altitude = altitude;
		this.speed = speed;
		this.direction = direction;
		this.satellites = satellites;
		this.time = time;
	}
}
