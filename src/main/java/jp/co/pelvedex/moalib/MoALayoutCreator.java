/*
 * Builds Android view trees at runtime from XML layout files kept under the app's assets.
 * createLayout opens the asset and walks it with a namespace-aware pull parser, and the recursive
 * inflateView turns each recognised element into a widget and nests its children through addView.
 * Each element's Attribute array passes through two stages: layout parameters chosen by the
 * parent's type, then per-widget setters. Every stage marks an attribute it handles by nulling its
 * name, so later stages skip it. Drawable backgrounds come from asset PNGs or from selector and
 * shape XML, and dimensions are converted to pixels with the display metrics held by
 * MoADisplayInfo.
 */
package jp.co.pelvedex.moalib;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MoALayoutCreator {
	public static final boolean DEBUG = false;
	
	/**
	 * Holds one XML attribute as split by the namespace-aware parser; name is the local name
	 * without prefix, and setting it to null marks the attribute as already handled.
	 */
	static class Attribute {
		public String prefix;
		public String name;
		public String value;
	}
	/**
	 * Attributes whose local name starts with this are read only by the layout-parameter builders,
	 * which null all of them.
	 */
	private static final String LAYOUT_ATTR_PREFIX = "layout_";
	private Context mContext;
	/**
	 * Source of both layout and drawable files, all read from paths under MoALib/.
	 */
	private AssetManager mAssetManager;

	public MoALayoutCreator(Context context) {
		mContext = context;
		mAssetManager = context.getAssets();
	}

	/**
	 * Inflates MoALib/layout/<layout>.xml and returns its root view, which gets FrameLayout
	 * parameters because it is inflated with a null parent. Returns null when the asset cannot be
	 * opened, the document has no start tag, or parsing or inflation throws, since every exception
	 * is printed and swallowed here.
	 */
	public View createLayout(String layout) {
		View v = null;
		try {
			String xmlPath = "MoALib/layout/" + layout + ".xml";
			InputStream xmlStream = mAssetManager.open(xmlPath);
			XmlPullParser xmlParser = createXmlParser(xmlStream);
			int event = xmlParser.getEventType();
			// createXmlParser already advanced to the first start tag, so any other event here
			// means it reached END_DOCUMENT.
			if (event == XmlPullParser.START_TAG) {
				v = inflateView(xmlParser, null);
				event = xmlParser.nextToken();
			}
			xmlStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * Leaves the parser on the first start tag, or on END_DOCUMENT if there is none. Namespace
	 * processing makes attribute names arrive without their prefix, which is why the handlers
	 * compare bare names such as "id" and "layout_width".
	 */
	private XmlPullParser createXmlParser(InputStream stream)
			throws XmlPullParserException, IOException {
		XmlPullParser xmlParser = XmlPullParserFactory.newInstance()
				.newPullParser();

		xmlParser.setInput(stream, null);
		xmlParser.setFeature(
				"http://xmlpull.org/v1/doc/features.html#process-namespaces",
				true);
		int event = xmlParser.getEventType();
		while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
			event = xmlParser.nextToken();
		}
		return xmlParser;
	}

	/**
	 * Copies the current start tag's attributes into a fresh array in document order; later stages
	 * mutate these entries to mark them consumed.
	 */
	private Attribute[] getAttributes(XmlPullParser xmlParser) {
		int attrCount = xmlParser.getAttributeCount();
		Attribute[] attrs = new Attribute[attrCount];
		for (int i = 0; i < attrCount; ++i) {
			Attribute attr = new Attribute();
			attr.name = xmlParser.getAttributeName(i);
			attr.prefix = xmlParser.getAttributePrefix(i);
			attr.value = xmlParser.getAttributeValue(i);
			attrs[i] = attr;
		}
		return attrs;
	}

	/**
	 * Inflates the element at the current start tag and all its descendants, returning with the
	 * parser on this element's end tag. nextTag reaches either a child's start tag or this end
	 * tag; each recursive call consumes a child through its own end tag, so the next nextTag finds
	 * a sibling or the closing tag. nextTag throws on non-whitespace text. An element with
	 * children must map to a ViewGroup, because children are added through a cast.
	 */
	private View inflateView(XmlPullParser xmlParser,
			View parent) throws IOException, XmlPullParserException {
		String name = xmlParser.getName();
		Attribute[] attrs = getAttributes(xmlParser);
		
		View view = inflateView(name, parent, attrs);

		int nextEvent = xmlParser.nextTag();
		while (nextEvent == XmlPullParser.START_TAG) {
			View childView = inflateView(xmlParser, view);
			((ViewGroup) view).addView(childView);
			nextEvent = xmlParser.nextTag();
		}
		return view;
	}

	/**
	 * Builds layout parameters before the widget setters run, which is required: those builders
	 * call startsWith on every name without a null check and then null the layout_ names, leaving
	 * only the rest for the setters. An unrecognised tag name yields null.
	 */
	private View inflateView(String name, View parent, Attribute[] attrs)
			throws IOException, XmlPullParserException {
		View view = null;
		LayoutParams layoutParams = createLayoutParams(parent, attrs);
		if (name.equals("FrameLayout")) {
			FrameLayout layout = new FrameLayout(mContext);
			layout.setLayoutParams(layoutParams);
			createFrameLayout(layout, attrs);
			view = layout;
		} else if (name.equals("LinearLayout")) {
			LinearLayout layout = new LinearLayout(mContext);
			layout.setLayoutParams(layoutParams);
			createLinearLayout(layout, attrs);
			view = layout;
		} else if (name.equals("RelativeLayout")) {
			RelativeLayout layout = new RelativeLayout(mContext);
			layout.setLayoutParams(layoutParams);
			createRelativeLayout(layout, attrs);
			view = layout;
		} else if (name.equals("ScrollView")) {
			ScrollView layout = new ScrollView(mContext);
			layout.setLayoutParams(layoutParams);
			createScrollView(layout, attrs);
			view = layout;
		} else if (name.equals("TextView")) {
			TextView textView = new TextView(mContext);
			textView.setLayoutParams(layoutParams);
			createTextView(textView, attrs);
			view = textView;
		} else if (name.equals("Button")) {
			Button button = new Button(mContext);
			button.setLayoutParams(layoutParams);
			createButton(button, attrs);
			view = button;
		} else if (name.equals("ImageView")) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(layoutParams);
			createImageView(imageView, attrs);
			view = imageView;
		} else if (name.equals("jp.co.pelvedex.android.MoASubView")) {
			MoASubView layout = new MoASubView(mContext);
			layout.setLayoutParams(layoutParams);
			createRelativeLayout(layout, attrs);
			view = layout;
		} else if (name.equals("jp.co.pelvedex.android.MoAStickView")) {
			MoAStickView stickView = new MoAStickView(mContext);
			stickView.setLayoutParams(layoutParams);
			createView(stickView, attrs);
			view = stickView;
		} else if (name.equals("jp.co.pelvedex.android.MoAAlphaStickView")) {
			MoAAlphaStickView stickView = new MoAAlphaStickView(mContext);
			stickView.setLayoutParams(layoutParams);
			createView(stickView, attrs);
			view = stickView;
		}
		checkAttribute(attrs);
		return view;
	}
	
	private void checkAttribute(Attribute[] attrs) {
		for(Attribute attr : attrs ) {
			String name = attr.name;
		}
	}

	/**
	 * A null parent (the root) or any FrameLayout, ScrollView included, gets FrameLayout
	 * parameters; LinearLayout and RelativeLayout parents get their own types; any other parent
	 * gives null.
	 */
	private LayoutParams createLayoutParams(View parent, Attribute[] attrs) {
		LayoutParams layoutParams = null;
		if (parent == null || (parent instanceof FrameLayout)) {
			layoutParams = createFrameLayoutParams(attrs);
		} else if (parent instanceof LinearLayout) {
			layoutParams = createLinearLayoutParams(attrs);
		} else if (parent instanceof RelativeLayout) {
			layoutParams = createRelativeLayoutParams(attrs);
		}
		return layoutParams;
	}

	/**
	 * Rounds by adding 0.5 before truncating: "10dp" at density 2.0 gives 10 * 2.0 + 0.5 = 20.5,
	 * so 20, and "15px" stays 15. The sp and px forms parse as integers, so "12.5sp" throws
	 * NumberFormatException; a string with none of the four suffixes returns 0.
	 * MoADisplayInfo.mDisplayMetrics must be set before any dp, dip or sp value is converted.
	 */
	public static int getMetricsValue(String value) {
		int resultValue = 0;

		DisplayMetrics metrics = MoADisplayInfo.mDisplayMetrics;
		if (value.endsWith("dip")) {
			float dip = Float.valueOf(value.substring(0, value.length() - 3));
			resultValue = (int) (dip * metrics.density + 0.5f);
		} else if (value.endsWith("dp")) {
			float dip = Float.valueOf(value.substring(0, value.length() - 2));
			resultValue = (int) (dip * metrics.density + 0.5f);
		} else if (value.endsWith("sp")) {
			int sp = Integer.valueOf(value.substring(0, value.length() - 2));
			resultValue = (int) (sp * metrics.scaledDensity + 0.5f);
		} else if (value.endsWith("px")) {
			int px = Integer.valueOf(value.substring(0, value.length() - 2));
			resultValue = px;
		}
		return resultValue;
	}

	/**
	 * "fill_parent" becomes MATCH_PARENT (-1) and "wrap_content" WRAP_CONTENT (-2); any other
	 * string goes through getMetricsValue, so an unrecognised value ends up as 0 pixels.
	 */
	int getLayoutWH(String value) {
		int wh = LayoutParams.WRAP_CONTENT;
		if (value.equals("fill_parent")) {
			wh = WindowManager.LayoutParams.MATCH_PARENT;
		} else if (value.equals("wrap_content")) {
			wh = LayoutParams.WRAP_CONTENT;
		} else {
			wh = getMetricsValue(value);
		}
		return wh;
	}

	/**
	 * Reads only width and height, yet nulls every layout_ attribute, so the other layout_
	 * attributes have no effect for a FrameLayout parent.
	 */
	private LayoutParams createFrameLayoutParams(Attribute[] attrs) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int attrCount = attrs.length;
		for (int i = 0; i < attrCount; ++i) {
			Attribute attr = attrs[i];
			String name = attr.name;
			String value = attr.value;
			if (name.startsWith(LAYOUT_ATTR_PREFIX)) {
				attr.name = null;
				if (name.equals(LAYOUT_ATTR_PREFIX + "width")) {
					layoutParams.width = getLayoutWH(value);
				} else if (name.equals(LAYOUT_ATTR_PREFIX + "height")) {
					layoutParams.height = getLayoutWH(value);
				}
			}
		}
		return layoutParams;

	}

	private LayoutParams createLinearLayoutParams(Attribute[] attrs) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int attrCount = attrs.length;
		for (int i = 0; i < attrCount; ++i) {
			Attribute attr = attrs[i];
			String name = attr.name;
			String value = attr.value;
			if (name.startsWith(LAYOUT_ATTR_PREFIX)) {
				attr.name = null;
				if (name.equals(LAYOUT_ATTR_PREFIX + "width")) {
					layoutParams.width = getLayoutWH(value);
				} else if (name.equals(LAYOUT_ATTR_PREFIX + "height")) {
					layoutParams.height = getLayoutWH(value);
				} else if (name.equals(LAYOUT_ATTR_PREFIX + "weight")) {
					// A non-numeric weight throws here, which propagates up and makes createLayout
					// return null.
					layoutParams.weight = Float.valueOf(value);
				}
			}
		}
		return layoutParams;
	}

	private LayoutParams createRelativeLayoutParams(Attribute[] attrs) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int attrCount = attrs.length;
		for (int i = 0; i < attrCount; ++i) {
			Attribute attr = attrs[i];
			String name = attr.name;
			String value = attr.value;
			if (name.startsWith(LAYOUT_ATTR_PREFIX)) {
				attr.name = null;
				if (name.equals(LAYOUT_ATTR_PREFIX + "width")) {
					layoutParams.width = getLayoutWH(value);
				} else if (name.equals(LAYOUT_ATTR_PREFIX + "height")) {
					layoutParams.height = getLayoutWH(value);
				} else if (name.equals(LAYOUT_ATTR_PREFIX + "centerHorizontal")) {
					boolean bValue = Boolean.valueOf(value);
					// -1 is RelativeLayout.TRUE and 0 clears the rule. Boolean.valueOf is true
					// only for "true" in any case.
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,bValue ? -1 : 0);
				} else if (name.equals(LAYOUT_ATTR_PREFIX + "centerVertical")) {
					boolean bValue = Boolean.valueOf(value);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,bValue ? -1 : 0);
				} else if (name.equals(LAYOUT_ATTR_PREFIX + "alignParentRight")) {
					boolean bValue = Boolean.valueOf(value);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,bValue ? -1 : 0);
				} else if (name.equals(LAYOUT_ATTR_PREFIX + "alignParentBottom")) {
					boolean bValue = Boolean.valueOf(value);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,bValue ? -1 : 0);
				} else if (name.equals(LAYOUT_ATTR_PREFIX + "below")) {
					// Drops the first four characters and looks the rest up in R.id; an unknown
					// name gives anchor id 0.
					int id = getId(value.substring(4));
					layoutParams.addRule(RelativeLayout.BELOW, id);
				} else if (name.equals(LAYOUT_ATTR_PREFIX + "toRightOf")) {
					int id = getId(value.substring(4));
					layoutParams.addRule(RelativeLayout.RIGHT_OF, id);
				}
			}
		}
		return layoutParams;
	}

	/**
	 * Applies the attributes every widget path shares, nulling each handled one so the
	 * type-specific loops skip it. Attributes run in document order, so a padding after
	 * paddingRight overwrites it.
	 */
	private void createView(View view, Attribute[] attrs) {
		int attrCount = attrs.length;
		for (int i = 0; i < attrCount; ++i) {
			Attribute attr = attrs[i];
			String name = attr.name;
			if (name != null) {
				String value = attr.value;
				if (name.equals("id")) {
					// Drops the first five characters before the R.id lookup; an unknown name sets
					// id 0.
					String id = value.substring(5);
					view.setId(getId(id));
					attr.name = null;
				} else if (name.equals("background")) {
					// "@drawable/bg" loses its ten-character prefix, leaving "bg" to try bg.png
					// and then bg.xml; if neither loads, the background stays unchanged.
					if (value.startsWith("@drawable")) {
						String key = value.substring(10);
						Drawable drawable = createDrawable(key);
						if (drawable != null) {
							view.setBackgroundDrawable(drawable);
						}
					} else {
						// Decoding as long lets hex values with the top bit set fit: "0xFF00FF00"
						// is 4278255360, and intValue keeps the low 32 bits, giving -16711936 with
						// the alpha byte intact. Long.decode also accepts a "#" prefix.
						Long longValue = Long.decode(value);
						int color = longValue.intValue();
						view.setBackgroundColor(color);
					}
					attr.name = null;
				} else if (name.equals("padding")) {
					String sz = value;
					int padding = getMetricsValue(sz);
					view.setPadding(padding, padding, padding, padding);
					attr.name = null;
				} else if (name.equals("paddingRight")) {
					String sz = value;
					int paddingRight = getMetricsValue(sz);
					view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),paddingRight, view.getPaddingBottom());
					attr.name = null;
				} else if (name.equals("visibility")) {
					// Any value other than "gone" is consumed but leaves visibility as it was.
					if (value.equals("gone")) {
						view.setVisibility(View.GONE);
					}
					attr.name = null;
				}
			}
		}
	}

	private void createFrameLayout(FrameLayout layout, Attribute[] attrs) {
		createView(layout, attrs);
	}

	private void createLinearLayout(LinearLayout layout, Attribute[] attrs) {
		createView(layout, attrs);

		int attrCount = attrs.length;
		for (int i = 0; i < attrCount; ++i) {
			Attribute attr = attrs[i];
			String name = attr.name;
			if (name != null) {
				String value = attr.value;
				if (name.equals("orientation")) {
					// 1 and 0 are LinearLayout.VERTICAL and HORIZONTAL; anything but "vertical"
					// gives horizontal.
					int orientation = (value.equals("vertical")) ? 1 : 0;
					layout.setOrientation(orientation);
					attr.name = null;
				} else if (name.equals("gravity")) {
					int gravity = getGravity(value);
					layout.setGravity(gravity);
					attr.name = null;
				}
			}
		}
	}

	private void createRelativeLayout(RelativeLayout layout, Attribute[] attrs) {
		createView(layout, attrs);
	}

	/**
	 * ScrollView is a FrameLayout, so it takes the same handling.
	 */
	private void createScrollView(ScrollView layout, Attribute[] attrs) {
		createFrameLayout(layout, attrs);
	}

	/**
	 * Button reuses this because it is a TextView.
	 */
	private void createTextView(TextView view, Attribute[] attrs) {
		createView(view, attrs);

		int attrCount = attrs.length;
		for (int i = 0; i < attrCount; ++i) {
			Attribute attr = attrs[i];
			String name = attr.name;
			if (name != null) {
				String value = attr.value;
				if (name.equals("textColor")) {
					Long longValue = Long.decode(value);
					int color = longValue.intValue();
					view.setTextColor(color);
					attr.name = null;
				} else if (name.equals("textSize")) {
					// The size is already converted to pixels.
					float size = getMetricsValue(value);
					view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					attr.name = null;
				} else if (name.equals("singleLine")) {
					// Strings other than "true", in any case, turn single-line mode off.
					boolean isSingle = Boolean.valueOf(value);
					view.setSingleLine(isSingle);
					attr.name = null;
				} else if (name.equals("ellipsize")) {
					if (value.equals("marquee")) {
						view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					} else if (value.equals("end")) {
						view.setEllipsize(TextUtils.TruncateAt.END);
					} else if (value.equals("middle")) {
						view.setEllipsize(TextUtils.TruncateAt.MIDDLE);
					} else if (value.equals("start")) {
						view.setEllipsize(TextUtils.TruncateAt.START);
					}
					attr.name = null;
				} else if (name.equals("maxLength")) {
					// setFilters replaces any existing filters with this one limit; Integer.decode
					// also accepts hex such as "0x20".
					int maxLength = Integer.decode(value);
					InputFilter[] filters = new InputFilter[1];
					filters[0] = new InputFilter.LengthFilter(maxLength);
					view.setFilters(filters);
					attr.name = null;
				}
			}
		}
	}

	private void createButton(Button button, Attribute[] attrs) {
		createTextView(button, attrs);
	}

	/**
	 * scaleType values other than the four fit modes are consumed without changing the view.
	 */
	private void createImageView(ImageView imageView, Attribute[] attrs) {
		createView(imageView, attrs);

		int attrCount = attrs.length;
		for (int i = 0; i < attrCount; ++i) {
			Attribute attr = attrs[i];
			String name = attr.name;
			if (name != null) {
				String value = attr.value;
				if (name.equals("scaleType")) {
					if (value.equals("fitXY")) {
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					} else if (value.equals("fitStart")) {
						imageView.setScaleType(ImageView.ScaleType.FIT_START);
					} else if (value.equals("fitEnd")) {
						imageView.setScaleType(ImageView.ScaleType.FIT_END);
					} else if (value.equals("fitCenter")) {
						imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					}
					attr.name = null;
				}
			}
		}
	}

	/**
	 * The XML form is tried only when key.png cannot be opened; null if neither yields a drawable.
	 */
	private Drawable createDrawable(String key) {
		Drawable drawable = null;

		String path = "MoALib/drawable/" + key;
		drawable = createImageDrawable(path + ".png");
		if (drawable == null) {
			drawable = createXmlDrawable(path + ".xml");
		}

		return drawable;
	}

	/**
	 * A missing asset gives null rather than an exception.
	 */
	private Drawable createImageDrawable(String path) {
		Drawable drawable = null;
		InputStream stream = null;
		try {
			stream = mAssetManager.open(path);
			drawable = new BitmapDrawable(stream);
			stream.close();
		} catch (IOException e) {
			drawable = null;
		}
		return drawable;
	}

	/**
	 * A missing asset returns null quietly. A root tag of selector or shape becomes a
	 * StateListDrawable or GradientDrawable, any other root gives null, and parse errors are
	 * printed rather than thrown.
	 */
	private Drawable createXmlDrawable(String path) {
		Drawable drawable = null;
		InputStream stream = null;
		try {
			stream = mAssetManager.open(path);
		} catch (IOException e) {
			return drawable;
		}
		try {
			XmlPullParser xmlParser = createXmlParser(stream);
			int event = xmlParser.getEventType();
			if (event == XmlPullParser.START_TAG) {
				String name = xmlParser.getName();
				if (name.equals("selector")) {
					drawable = createStateListDrawanle(xmlParser);
				} else if (name.equals("shape")) {
					drawable = createGradientDrawable(xmlParser);
				}
				event = xmlParser.nextToken();
			}
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return drawable;
	}

	/**
	 * After an item's start tag, the first nextTag is expected to reach that item's end tag and
	 * the second the next sibling or the selector's end tag, so children must have no child
	 * elements. Tags other than item are stepped over the same way.
	 */
	private Drawable createStateListDrawanle(XmlPullParser xmlParser)
			throws XmlPullParserException, IOException {
		StateListDrawable drawable = new StateListDrawable();

		int event = xmlParser.nextTag();
		while (event == XmlPullParser.START_TAG) {
			String name = xmlParser.getName();
			if (name.equals("item")) {
				reateStateListDrawanleItem(xmlParser, drawable);
			}
			event = xmlParser.nextTag();
			if (event == XmlPullParser.END_TAG) {
				event = xmlParser.nextTag();
			}
		}

		return drawable;
	}

	/**
	 * Chooses the pressed state when a state_pressed attribute is present, whatever its value, and
	 * window-focused otherwise. Only a PNG is loaded, after the same ten-character prefix cut as
	 * backgrounds. StateListDrawable uses the first matching entry, so entries keep document
	 * order.
	 */
	private void reateStateListDrawanleItem(XmlPullParser xmlParser,
			StateListDrawable drawable) {
		Attribute[] attrs = getAttributes(xmlParser);

		Drawable imageDrawable = null;
		int state = android.R.attr.state_window_focused;

		int attrCount = attrs.length;
		for (int i = 0; i < attrCount; ++i) {
			Attribute attr = attrs[i];
			String name = attr.name;
			String value = attr.value;
			if (name.equals("drawable")) {
				String key = value.substring(10);
				String path = "MoALib/drawable/" + key;
				imageDrawable = createImageDrawable(path + ".png");
			} else if (name.equals("state_pressed")) {
				state = android.R.attr.state_pressed;
			}
		}

		drawable.addState(new int[] { state }, imageDrawable);
	}

	/**
	 * Defaults to left-to-right and to color 0 for any color not given. Children are walked with
	 * the same two-step nextTag pattern as the selector, so they must be childless; with several
	 * gradient tags, later values overwrite earlier ones.
	 */
	private Drawable createGradientDrawable(XmlPullParser xmlParser)
			throws XmlPullParserException, IOException {
		GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
		int startColor = 0;
		int endColor = 0;

		Attribute[] attrs = getAttributes(xmlParser);

		int attrCount = attrs.length;
		for (int i = 0; i < attrCount; ++i) {
			Attribute attr = attrs[i];
			String name = attr.name;
			String value = attr.value;
			if (name.equals("shape")) {
				if (value.equals("rectangle")) {

				}
			}
		}

		int event = xmlParser.nextTag();
		while (event == XmlPullParser.START_TAG) {
			String name = xmlParser.getName();
			if (name.equals("gradient")) {
				attrs = getAttributes(xmlParser);
				attrCount = attrs.length;
				for (int i = 0; i < attrCount; ++i) {
					Attribute attr = attrs[i];
					name = attr.name;
					String value = attr.value;
					if (name.equals("startColor")) {
						startColor = Long.decode(value).intValue();
					} else if (name.equals("endColor")) {
						endColor = Long.decode(value).intValue();
					} else if (name.equals("angle")) {
						orientation = getGradientOrientation(Integer
								.decode(value));
					}
				}
			}
			event = xmlParser.nextTag();
			if (event == XmlPullParser.END_TAG) {
				event = xmlParser.nextTag();
			}
		}

		GradientDrawable drawable = new GradientDrawable(orientation,
				new int[] { startColor, endColor });
		return drawable;
	}

	// Looks up an id by name in R.id; 0 when it does not exist.
	static int getId(String idValue) {
		int resId = 0;
		try {
			Class<?> resClass = R.id.class;
			// R.id fields are public and static, so getInt takes a null receiver; any failure is
			// swallowed and 0 returned.
			Field field = resClass.getField(idValue);
			int id = field.getInt(null);
			resId = id;
		} catch (Exception e) {
		}
		return resId;
	}

	/**
	 * Angles go counterclockwise in steps of 45, from 0 (LEFT_RIGHT) through 90 (BOTTOM_TOP) to
	 * 315 (TL_BR); any other value, such as 30 or 360, falls back to LEFT_RIGHT.
	 */
	static GradientDrawable.Orientation getGradientOrientation(int angle) {
		GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
		switch (angle) {
		case 0:
			orientation = GradientDrawable.Orientation.LEFT_RIGHT;
			break;
		case 45:
			orientation = GradientDrawable.Orientation.BL_TR;
			break;
		case 90:
			orientation = GradientDrawable.Orientation.BOTTOM_TOP;
			break;
		case 135:
			orientation = GradientDrawable.Orientation.BR_TL;
			break;
		case 180:
			orientation = GradientDrawable.Orientation.RIGHT_LEFT;
			break;
		case 225:
			orientation = GradientDrawable.Orientation.TR_BL;
			break;
		case 270:
			orientation = GradientDrawable.Orientation.TOP_BOTTOM;
			break;
		case 315:
			orientation = GradientDrawable.Orientation.TL_BR;
			break;
		}
		return orientation;
	}

	/**
	 * The bar is escaped because split takes a regular expression. For "center_vertical|left" the
	 * result is 16 | 3 = 19. Names match exactly, so unknown or space-padded tokens add nothing,
	 * and an empty string gives 0.
	 */
	static int getGravity(String strGravity) {
		int gravity = 0;
		String[] items = strGravity.split("\\|");
		for (String item : items) {
			if (item.equals("top")) {
				gravity |= Gravity.TOP;
			} else if (item.equals("bottom")) {
				gravity |= Gravity.BOTTOM;
			} else if (item.equals("left")) {
				gravity |= Gravity.LEFT;
			} else if (item.equals("right")) {
				gravity |= Gravity.RIGHT;
			} else if (item.equals("center_vertical")) {
				gravity |= Gravity.CENTER_VERTICAL;
			} else if (item.equals("fill_vertical")) {
				gravity |= Gravity.FILL_VERTICAL;
			} else if (item.equals("center_horizontal")) {
				gravity |= Gravity.CENTER_HORIZONTAL;
			} else if (item.equals("fill_horizontal")) {
				gravity |= Gravity.FILL_HORIZONTAL;
			} else if (item.equals("center")) {
				gravity |= Gravity.CENTER;
			} else if (item.equals("fill")) {
				gravity |= Gravity.FILL;
			} else if (item.equals("clip_vertical")) {
				gravity |= Gravity.CLIP_VERTICAL;
			} else if (item.equals("clip_horizontal")) {
				gravity |= Gravity.CLIP_HORIZONTAL;
			}
		}
		return gravity;
	}

}
