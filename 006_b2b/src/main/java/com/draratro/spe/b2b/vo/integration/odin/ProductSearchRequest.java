package com.draratro.spe.b2b.vo.integration.odin;

/**
 * Body of /odin/searchtitlesforpresenter.
 */
public class ProductSearchRequest {

	private String id;
	private String name;
	private int usRelYearFrom;
	private int usRelYearTo;
	private String tvSeriesProductType;
	private String productLevel;
	private String featureProductType;
	private String startsWith;
	private int start;
	private int rows;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUsRelYearFrom() {
		return usRelYearFrom;
	}

	public void setUsRelYearFrom(int usRelYearFrom) {
		this.usRelYearFrom = usRelYearFrom;
	}

	public int getUsRelYearTo() {
		return usRelYearTo;
	}

	public void setUsRelYearTo(int usRelYearTo) {
		this.usRelYearTo = usRelYearTo;
	}

	public String getTvSeriesProductType() {
		return tvSeriesProductType;
	}

	public void setTvSeriesProductType(String tvSeriesProductType) {
		this.tvSeriesProductType = tvSeriesProductType;
	}

	public String getProductLevel() {
		return productLevel;
	}

	public void setProductLevel(String productLevel) {
		this.productLevel = productLevel;
	}

	public String getFeatureProductType() {
		return featureProductType;
	}

	public void setFeatureProductType(String featureProductType) {
		this.featureProductType = featureProductType;
	}

	public String getStartsWith() {
		return startsWith;
	}

	public void setStartsWith(String startsWith) {
		this.startsWith = startsWith;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	@Override
	public String toString() {
		return "ProductSearchRequest [id=" + id + ", name=" + name + ", usRelYearFrom=" + usRelYearFrom + ", usRelYearTo=" + usRelYearTo + ", tvSeriesProductType=" + tvSeriesProductType + ", productLevel=" + productLevel + ", featureProductType=" + featureProductType + ", startsWith=" + startsWith + ", start=" + start + ", rows=" + rows + "]";
	}
}
