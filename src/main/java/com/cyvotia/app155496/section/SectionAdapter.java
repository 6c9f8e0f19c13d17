/*
 * Fills the section list with one row per configured section, each showing its name and an
 * optional icon from the tabbar_images assets. The sections are copied once from the app config
 * when the adapter is built, and positions index into that copy. SectionOnClickListener builds its
 * own list the same way, which keeps click positions matched to rows.
 */
package com.cyvotia.app155496.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.config.Section;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.ui.ViewHolder;
import com.cyvotia.app155496.util.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SectionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Activity context;
	/**
	 * The order follows the values() iteration of the config's section map at construction time;
	 * later config changes are not reflected.
	 */
	private List<Section> sections;
	
	public SectionAdapter(Activity ctx) {
		context = ctx;
		inflater = LayoutInflater.from(ctx);
		sections = new ArrayList<Section>(
				SystemManager.getInstance().getConfigSystem().getAppConfig().getSections()
					.values());
	}
	
	@Override
	public int getCount() {
		return sections.size();
	}

	@Override
	public Object getItem(int position) {
		return sections.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, because rows have no other stable key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their child views cached in a ViewHolder tag; recycled rows
		// reuse that holder and skip the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.section_entry, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.sectionIcon);
			holder.title = (TextView) convertView.findViewById(R.id.sectionName);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Section entry = sections.get(position);
		holder.title.setText(entry.getSectionName());
		// Cleared first, so a recycled row never keeps the previous section's icon.
		holder.imageView.setImageBitmap(null);
		
		if (entry.getIconPath() != null) {
			// An icon path such as "news.png" is opened as the asset "tabbar_images/news.png".
			String iconPath = "tabbar_images/" + entry.getIconPath();
			InputStream is = null;
			try {
				is = context.getAssets().open(iconPath);
				Bitmap b = ImageUtils.load(is);
				holder.imageView.setImageBitmap(b);
			} catch (IOException e) {
				// If the asset can't be opened or read, the error is reported and the row shows no
				// icon.
				ErrorHandler.handleException(e);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						ErrorHandler.handleException(e);
					}
				}
			}
		}
		
		convertView.setTag(holder);

		return convertView;
	}
}
