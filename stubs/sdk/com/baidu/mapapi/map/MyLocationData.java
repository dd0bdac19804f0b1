// Stand-in for the Baidu Map SDK's MyLocationData: the position shown by the my-location layer.
package com.baidu.mapapi.map;

public class MyLocationData {
	/**
	 * These fields are private with no getters here, whereas the SDK exposes them as public
	 * fields.
	 */
	private final double latitude, longitude;
	private final float accuracy, direction;

	MyLocationData(Builder b) {
		latitude = b.latitude;
		longitude = b.longitude;
		accuracy = b.accuracy;
		direction = b.direction;
	}

	public static class Builder {
		private double latitude, longitude;
		private float accuracy, direction;

		public Builder accuracy(float accuracy) {
			this.accuracy = accuracy;
			return this;
		}

		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
