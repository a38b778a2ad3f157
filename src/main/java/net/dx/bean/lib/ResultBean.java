/*
 * Carries one page of a list query: a success flag, status text, paging counters, and lists of
 * items, bundles, comments and tags.
 */
package net.dx.bean.lib;

import java.util.ArrayList;
import java.util.List;

public final class ResultBean {

	public boolean success = false;
	public String status = "";
	public int currPage = 0;
	public int countPage = 0;
	public int recordCount = 0;

	public int pageFlag;

	/**
	 * The lists start empty rather than null, so readers such as BoutiqueAdapter can add
	 * result.items without a null check.
	 */
	public List<PkgBundleItem> items = new ArrayList<PkgBundleItem>();
	public List<PkgBundle> bundles = new ArrayList<PkgBundle>();
	public List<CommentBean> comments = new ArrayList<CommentBean>();
	
	public List<String> tags = new ArrayList<String>();
	
	@Override
	public final String toString() {
		return "ResultBean [isSuccess=" + success + ", status=" + status + ", currPage=" + currPage + ", countPage=" + countPage + ", recordCount="
				+ recordCount + "]";
	}

}
