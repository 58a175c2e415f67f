/*
 * Plain holder for one table header column, built by KonyTable from a header entry's text, type,
 * integer width and detail-view flag.
 */
package com.solvavo.api.ui;

public class KonyTableColumn {
	public String Text;
	public String Type;
	public int Width;
	public boolean ShowOnlyInDetailView;
	
	public KonyTableColumn(String Text, String Type, int Width, boolean ShowOnlyInDetailView) {
		this.Text = Text;
		this.Type = Type;
		this.Width = Width;
		this.ShowOnlyInDetailView = ShowOnlyInDetailView;
	}
}
