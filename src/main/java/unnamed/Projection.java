package unnamed;

class Projection {
	private FaceAnalyzer analyzer;
	private int width, height;
	private double angle;
	private double scale;
	private double span;

	/**
	 * @return The scale of the camera: width divided by span.
	 */
	public double getScale() {
		return scale;
	}

	/**
	 * @return The inverse of the camera scale.
	 */
	public double getInverseScale() {
		return 1.0 / scale;
	}

	/**
	 * @return The span of the camera at view depth 1.0.
	 */
	public double getSpan() {
		return span;
	}

	/**
	 * @return The width of the camera in pixels.
	 */
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int scale(double value) {
		return (int) Math.round(scale * value);
	}

	/**
	 * A half-atan function.
	 * @param value The argument for the half-atan function.
	 * @return The angle whose tangent is half the given value.
	 */
	public double atanHalf(double value) {
		return Math.atan(value / 2.0);
	}

	/**
	 * Creates a projection with the given size.
	 * 
	 * @param width      The width of the camera-viewport in pixels.
	 * @param height     The height of the camera-view in pixels.
	 * @param fieldOfView The field-of-view angle in radians.
	 */
	public Projection(FaceAnalyzer analyzer, int width, int height, double fieldOfView) {
		this.analyzer = analyzer;
		this.width = width;
		this.height = height;
		setAngle(fieldOfView);
	}

	/**
	 * Sets the field-of-view angle of the camera.
	 * 
	 * @param angle The field-of-view angle in radians.
	 */
	public void setAngle(double angle) {
		this.angle = angle;
		this.span = 2.0 * Math.tan(0.5 * this.angle);
		this.scale = (double) width / span;
	}

}
