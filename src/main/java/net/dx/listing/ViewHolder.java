/*
 * Holds one row's widget references, so BoutiqueAdapter looks them up once per inflated row; the
 * adapter reference is set at construction.
 */
package net.dx.listing;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder {
	
    final BoutiqueAdapter adapter;
    
    public ImageView iconView;
    public TextView titleText;
    public TextView downloadText;
    public ProgressBar progressBar;
    public RelativeLayout downloadLayout;
    public TextView countText;
    
    ViewHolder(BoutiqueAdapter boutiqueAdapter) {
    	this.adapter = boutiqueAdapter;
	}
}
