/*
 * Turns a JSON array of article body nodes into an ordered list of ContentBlock records for
 * display, and collects linked athlete ids along the way. parseContent clears both lists, then
 * walks the top-level nodes and sends each one, by its tag or contentType, to an add method that
 * appends a block. Text goes through readText and parseChildren, which build HTML-encoded markup
 * and rewrite links through linkHtml. parseChildren can itself append paragraph, video and photo
 * blocks while it recurses, so those blocks land before the block of the node that contains them.
 * Each parse replaces the results of the previous one.
 */
package analytics;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lorbebex.android.AspApplication;

import app.content.Content;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentNodeParser {
	/**
	 * Kinds of block a renderer can tell apart; TWEET is only compared against the provider name,
	 * and such embeds are stored as TWITTER.
	 */
	public static enum BlockType {
		PARAGRAPH,
		H2,
		H3,
		H4,
		H5,
		LI,
		BLOCKQUOTE,
		VIDEO,
		IMAGE,
		PHOTO,
		GALLERY,
		AD,
		INSTAGRAM,
		TWEET,
		TWITTER,
		FACEBOOK,
		YOUTUBEVIDEO,

		TABVIDEO
	}

	/**
	 * One parsed unit of content, with fields reused by kind: text blocks keep their HTML markup
	 * in url, photos keep the image address in url, galleries set only galleryId and social embeds
	 * only socialId. Unset fields stay null.
	 */
	public static class ContentBlock {
		public BlockType type;

		public String url;
		public String caption;
		public String credit;
		public String thumbnailUrl;
		public String embedUrl;
		public String galleryId;
		public String socialId;
	}

	private static final String TAG = "o";
	private Context context;
	private ArrayList blocks = new ArrayList();
	private ArrayList athleteIds = new ArrayList();

	private static final Pattern athletePattern = Pattern.compile("@@athlete:([0-9]+)@@");
	private static final Pattern postPattern = Pattern.compile("@@post:([0-9]+)@@");
	/**
	 * Site-relative post links, so /posts/42/some-slug yields 42.
	 */
	private static final Pattern postHrefPattern = Pattern.compile("/posts/([0-9]+)/[^/]+");

	private static final Pattern eventPattern = Pattern.compile("@@event:([0-9]+)@@");
	/**
	 * Event page links with two numeric segments; for /events/1/a/7/b only the second id, 7, is
	 * used, and only an optional slash may follow at the end.
	 */
	private static final Pattern eventHrefPattern = Pattern.compile("/events/([0-9]+)/[^/]+/([0-9]+)/[^/]+/?$");
	/**
	 * Whole-string, case-sensitive match of the four social contentType values, so youtubevideo or
	 * a padded value is ignored.
	 */
	private static final Pattern socialProviderPattern = Pattern.compile("^(instagram|tweet|facebook|youTubeVideo)$");

	public ContentNodeParser(Context context) {
		this.context = context;
	}

	/**
	 * Adds a PHOTO block for asset nodes whose assetType starts with image, preferring
	 * horizontalUrl and falling back to url; with neither, nothing is added. A caption of exactly
	 * default is replaced by the deck of the Content looked up by the asset id. A JSON error is
	 * printed and the node is dropped without stopping the parse.
	 */
	private void addAssetImage(JSONObject assetNode) {
		try {
			String assetType = assetNode.optString("assetType");

			if(assetType != null && assetType.startsWith("image")){
				String url = assetNode.optString("horizontalUrl"); 

				if(TextUtils.isEmpty(url))
					url = assetNode.optString("url");

				if (!TextUtils.isEmpty(url)) {
					AspApplication.logInfo(TAG, "ASSET IMAGE NODE");
					ContentBlock block = new ContentBlock();
					block.type = BlockType.PHOTO;
					block.url = url;
					String caption = assetNode.optString("caption");
					if (caption != null && "default".equals(caption)) {
						Content ap = new Content(assetNode.getString("id"));
						caption = ap.getDeck();
					}

					if (caption != null) {
						block.caption = caption;
					}
					blocks.add(block);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the encoded text in literal double quote marks, so a<b is stored as "a&lt;b" with the
	 * quotes included.
	 */
	private void addBlockquote(String text) {
		if (text == null) {
			return;
		}

		ContentBlock block = new ContentBlock();
		block.url = "\"" + TextUtils.htmlEncode(text) + "\"";
		block.type = BlockType.BLOCKQUOTE;
		blocks.add(block);
	}

	/**
	 * The text is markup already built and encoded by readText or parseChildren, so it is stored
	 * unchanged.
	 */
	private void addParagraph(String text) {
		AspApplication.logInfo(TAG, "BODY TEXT: " + text);
		ContentBlock block = new ContentBlock();
		block.type = BlockType.PARAGRAPH;
		block.url = text;
		blocks.add(block);
	}

	private void addGallery(JSONObject assetNode) {
		try {
			AspApplication.logInfo(TAG, "GALLERY NODE");

			ContentBlock block = new ContentBlock();
			block.type = BlockType.GALLERY;
			block.galleryId = assetNode.getString("id");
			blocks.add(block);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null text, which readText returns when the node had neither text nor children, adds no
	 * header.
	 */
	private void addHeader(String text, BlockType type) {
		if (text == null) {
			return;
		}

		AspApplication.logInfo(TAG, "HEADER VIEW: " + text);

		ContentBlock block = new ContentBlock();
		block.url = text;
		block.type = type;
		blocks.add(block);
	}

	/**
	 * Builds a VIDEO block from the Content looked up by the node id. It maps that Content's id to
	 * credit, its provider video id to thumbnailUrl, its key art to url and its title to embedUrl,
	 * so the renderer must read the fields with this mapping.
	 */
	private void addVideo(JSONObject videoNode) {
		try {
			AspApplication.logInfo(TAG, "VIDEO NODE");

			Content ap = new Content(videoNode.getString("id"));

			ContentBlock block = new ContentBlock();
			block.type = BlockType.VIDEO;
			block.credit = ap.getId();
			block.thumbnailUrl = ap.getProviderVideoId();
			block.url = ap.getKeyArt();
			block.embedUrl = ap.getTitle();

			// The provider image URL is used as url only when there is no key art.
			if (block.url == null && ap.getProviderImageUrl() != null)
				block.url = ap.getProviderImageUrl();

			String caption = videoNode.optString("description");

			if (caption != null && "default".equals(caption))
				caption = ap.getDeck();

			if (caption != null)
				block.caption = caption;

			blocks.add(block);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds one LI block per li child, in order. Each uses the child's encoded text or, failing
	 * that, markup from its children, and an empty string when it has neither. Children with other
	 * tags are skipped. A child without a tag makes getString throw, which ends the whole parse in
	 * parseContent.
	 */
	private void addList(JSONObject uListNode) throws JSONException {
		JSONArray uListNodes = uListNode.optJSONArray("children");
		if (uListNodes == null) {
			return;
		}

		for (int i = 0; i < uListNodes.length(); ++i) {
			JSONObject liNode = uListNodes.getJSONObject(i);
			String tag = liNode.getString("tag");

			if ("li".equals(tag)) {
				String textNode = null;

				if (liNode.has("text")) {
					textNode = TextUtils.htmlEncode(liNode.getString("text"));
				} else if (liNode.has("children")) {
					textNode = parseChildren(liNode.optJSONArray("children"));
				}

				ContentBlock block = new ContentBlock();
				block.type = BlockType.LI;
				block.url = (textNode != null) ? textNode : "";
				blocks.add(block);
			}
		}
	}

	/**
	 * Unlike the asset path, the image address comes only from the key art of the Content looked
	 * up by id. A default caption is swapped for that Content's deck, as in addAssetImage.
	 */
	private void addPhoto(JSONObject photoNode) {
		try {
			AspApplication.logInfo(TAG, "PHOTO NODE");
			Content ap = new Content(photoNode.getString("id"));

			ContentBlock block = new ContentBlock();
			block.type = BlockType.PHOTO;
			block.url = ap.getKeyArt();

			String caption = photoNode.optString("caption");

			if (caption != null && "default".equals(caption)) {
				caption = ap.getDeck();
			}

			if (caption != null) {
				block.caption = caption;
			}

			blocks.add(block);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the uppercased contentType onto a block type: youTubeVideo becomes YOUTUBEVIDEO, and
	 * tweet becomes TWITTER rather than TWEET. Any other provider throws inside the try, so the
	 * error is printed and no block is added.
	 */
	private void addSocialEmbed(JSONObject socialNode) {
		try {
			String provider = socialNode.getString("contentType").toUpperCase();
			String id = socialNode.getString("id");

			AspApplication.logInfo(TAG, "SOCIAL EMBED NODE. Id: " + id + ", Provider: " + provider);

			ContentBlock block = new ContentBlock();
			block.socialId = id;
			if (BlockType.INSTAGRAM.toString().equals(provider)) {
				block.type = BlockType.INSTAGRAM;
			} else if (BlockType.TWEET.toString().equals(provider)) {
				block.type = BlockType.TWITTER;
			} else if (BlockType.FACEBOOK.toString().equals(provider)) {
				block.type = BlockType.FACEBOOK;
			} else if (BlockType.YOUTUBEVIDEO.toString().equals(provider)) {
				block.type = BlockType.YOUTUBEVIDEO;
			} else {
				throw new JSONException("Unknown social embed node");
			}
			blocks.add(block);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Concatenates inline children into one HTML string and returns null if none contributed. For
	 * a child with text Hi followed by a strong child with text you, it returns Hi
	 * <strong>you</strong> with a trailing space. Children without text are treated as structure:
	 * br, a and strong add markup or recurse, and anything else first flushes the text gathered so
	 * far as its own paragraph block.
	 */
	private String parseChildren(JSONArray children) throws JSONException {
		String htmlString = null;

		for (int i = 0; i < children.length(); ++i) {
			AspApplication.logInfo(TAG, "CHILD: " + i);

			JSONObject child = children.getJSONObject(i);
			String text = child.optString("text");
			String tag = child.optString("tag");
			JSONArray innerChildren = child.optJSONArray("children");

			// optString yields an empty string for a missing key, so a child with empty or absent
			// text takes the structural branch.
			if (text != null && text.length() != 0) {
				text = TextUtils.htmlEncode(text);
				if ("a".equals(tag)) {
					AspApplication.logInfo(TAG, "ADDED TEXT: " + text);

					String href = child.optString("href");
					text = linkHtml(href, text);
				} else if ("strong".equals(tag)) {
					AspApplication.logInfo(TAG, "ADDED BOLD TEXT: " + text);

					text = "<strong>" + text + "</strong> ";
				} else if ("style".equals(tag)) {
					// The contents of style children are discarded so that CSS never shows up as
					// text.
					text = "";
				}

				htmlString = (htmlString != null) ? (htmlString + text) : text;
			} else {
				AspApplication.logInfo(TAG, "FOUND CHILD TAG: " + tag);
				String href;

				// A br that is the last child is dropped, so the string does not end with a line
				// break.
				if ("br".equals(tag) && (i != (children.length() - 1)))
				{
					AspApplication.logInfo(TAG, "ADDING NEWLINE");
					htmlString = (htmlString != null) ? (htmlString + "<br/>") : "<br/>";
				} else if ("a".equals(tag)) {
					href = child.optString("href");

					if (innerChildren != null) {
						if (htmlString != null) {
							htmlString += linkHtml(href, parseChildren(innerChildren));
						} else {
							htmlString = linkHtml(href, parseChildren(innerChildren));
						}
					}
				} else if ("strong".equals(tag)) {
					if (innerChildren != null) {
						text = "<strong>" + parseChildren(innerChildren) + "</strong> ";
						htmlString = (htmlString != null) ? (htmlString + text) : text;
					}
				} else {
					// A block-level child ends the current paragraph
					if(htmlString != null && htmlString.length() > 0) {
						addParagraph(htmlString);
						// The buffer is reset to empty rather than null, so if nothing follows,
						// the method returns an empty string and the caller still adds an empty
						// block.
						htmlString = "";
					}

					String contentType = child.optString("contentType");
					if ("video".equals(contentType)) {
						addVideo(child);
					} else if ("photo".equals(contentType)) {
						addPhoto(child);
					} else if (innerChildren != null) {
						// The nested result replaces the buffer, which at this point is null or
						// was just flushed, so no earlier text is lost.
						htmlString = parseChildren(innerChildren);
						AspApplication.logInfo(TAG, "FOUND SUB CHILDREN: " + htmlString);
					}
				}
			}
		}
		return htmlString;
	}

	/**
	 * Wraps the already-encoded text in an anchor. The first pattern that matches wins, in the
	 * order athlete marker, event marker, post marker, post path, event path. Known targets become
	 * in-app links whose scheme is the package name, whose path names the kind and id, and which
	 * carry inline=1. Other hrefs are kept HTML-encoded, unless they start with @@ or use the
	 * javascript scheme; then, as for a null href, only the text is returned.
	 */
	private String linkHtml(String href, String text) {
		if (href != null) {
			AspApplication.logInfo(TAG, "ANCHOR");

			Matcher athleteMatcher = athletePattern.matcher(href);
			Matcher eventMatcher = eventPattern.matcher(href);
			Matcher postMatcher = postPattern.matcher(href);
			Matcher postHrefMatcher = postHrefPattern.matcher(href);
			Matcher eventHrefMatcher = eventHrefPattern.matcher(href);

			if (athleteMatcher.find()) {
				AspApplication.logInfo(TAG, "ADDING ATHLETE: " + athleteMatcher.group(1));

				// Each athlete id is recorded once per parse, however many times it is linked.
				if (!athleteIds.contains(athleteMatcher.group(1))) {
					athleteIds.add(athleteMatcher.group(1));
				}

				Uri.Builder uriBuilder = new Uri.Builder();
				uriBuilder.scheme(context.getPackageName());
				uriBuilder.appendPath(String.format("%s/%s", "athlete", athleteMatcher.group(1)));
				uriBuilder.appendQueryParameter("inline", "1");
				String markup = String.format("<a href=\"%s\">%s</a>", uriBuilder.toString(), text);

				AspApplication.logInfo(TAG, markup);
				return markup;
			} else if (eventMatcher.find()) {
				AspApplication.logInfo(TAG, "ADDING EVENT: " + eventMatcher.group(1));
				Uri.Builder uriBuilder = new Uri.Builder();
				uriBuilder.scheme(context.getPackageName());
				uriBuilder.appendPath(String.format("%s/%s", "event", eventMatcher.group(1)));
				uriBuilder.appendQueryParameter("inline", "1");
				String markup = String.format("<a href=\"%s\">%s</a>", uriBuilder.toString(), text);

				AspApplication.logInfo(TAG, markup);
				return markup;
			} else if (postMatcher.find()) {
				AspApplication.logInfo(TAG, "ADDING POST: " + postMatcher.group(1));
				Uri.Builder uriBuilder = new Uri.Builder();
				uriBuilder.scheme(context.getPackageName());

				String id = postMatcher.group(1);
				Content ap = new Content(id);

				// The post marker needs a Content lookup, because the same marker can point at a
				// collection, which gets a collection path instead of a post path.
				if (Content.ContentType2.COLLECTION.equals(ap.getContentType()))
					uriBuilder.appendPath(String.format("%s/%s", "collection", id));
				else
					uriBuilder.appendPath(String.format("%s/%s", "post", id));


				uriBuilder.appendQueryParameter("inline", "1");
				String markup = String.format("<a href=\"%s\">%s</a>", uriBuilder.toString(), text);
				AspApplication.logInfo(TAG, markup);
				return markup;
			} else if (postHrefMatcher.find()) {
				AspApplication.logInfo(TAG, "ADDING POST FROM HREF: " + postHrefMatcher.group(1));
				Uri.Builder uriBuilder = new Uri.Builder();
				uriBuilder.scheme(context.getPackageName());
				uriBuilder.appendPath(String.format("%s/%s", "post", postHrefMatcher.group(1)));
				uriBuilder.appendQueryParameter("inline", "1");
				String markup = String.format("<a href=\"%s\">%s</a>", uriBuilder.toString(), text);
				AspApplication.logInfo(TAG, markup);
				return markup;
			} else if (eventHrefMatcher.find()) {
				AspApplication.logInfo(TAG, "ADDING EVENT FROM HREF: " + eventHrefMatcher.group(2));
				Uri.Builder uriBuilder = new Uri.Builder();
				uriBuilder.scheme(context.getPackageName());
				uriBuilder.appendPath(String.format("%s/%s", "event", eventHrefMatcher.group(2)));
				uriBuilder.appendQueryParameter("inline", "1");
				String markup = String.format("<a href=\"%s\">%s</a>", uriBuilder.toString(), text);
				AspApplication.logInfo(TAG, markup);
				return markup;
			} else if (!href.startsWith("@@") && !isScriptHref(href)) {
				return "<a href=\"" + TextUtils.htmlEncode(href) + "\">" + text + "</a>";
			}
		}
		return text;
	}

	/**
	 * Trims the href before parsing it and compares the scheme case-insensitively, so a leading
	 * space or a mixed-case JavaScript: prefix is still caught.
	 */
	private static boolean isScriptHref(String href) {
		String scheme = Uri.parse(href.trim()).getScheme();
		return scheme != null && "javascript".equalsIgnoreCase(scheme.trim());
	}

	/**
	 * Prefers the node's own text, HTML-encoded, over markup built from its children, and returns
	 * null when it has neither.
	 */
	private String readText(JSONObject contentNode) throws JSONException {
		String text = contentNode.optString("text");

		if (text != null && text.length() > 0) {
			AspApplication.logInfo(TAG, "TEXT NODE");
			return TextUtils.htmlEncode(text);
		} else {
			JSONArray children = contentNode.optJSONArray("children");
			if (children != null && children.length() > 0) {
				AspApplication.logInfo(TAG, "CHILDREN ARRAY");
				return parseChildren(children);
			}
		}
		return null;
	}

	/**
	 * Both getters return the live lists, which the next parseContent clears and refills, so
	 * callers must copy them to keep the results.
	 */
	public ArrayList getAthleteIds() {
		return athleteIds;
	}

	public ArrayList getBlocks() {
		return blocks;
	}

	/**
	 * A malformed document, or a JSONException rising from a nested call, is printed and stops the
	 * loop, leaving the blocks added so far in place. Nodes that are not objects, lack a tag, or
	 * have an unhandled tag or contentType are skipped.
	 */
	public void parseContent(String jsonData) {
		try {
			blocks.clear();
			athleteIds.clear();

			JSONArray jsonArray = new JSONArray(jsonData);

			for (int i = 0; i < jsonArray.length(); ++i) {
				AspApplication.logInfo(TAG, "CONTENT NODE");
				JSONObject node = jsonArray.optJSONObject(i);
				if (node == null) {
					continue;
				}
				String tag = node.optString("tag");
				if (tag == null) {
					continue;
				}

				if ("content".equals(tag)) {
					String contentType = node.optString("contentType");
					if ("video".equals(contentType)) {
						addVideo(node);
					} else if ("photo".equals(contentType)) {
						addPhoto(node);
					} else if ("asset".equals(contentType)) {
						addAssetImage(node);
					} else if ("blockquote".equals(contentType)) {
						// getString throws when text is missing, which ends the parse at this
						// node.
						addBlockquote(node.getString("text"));
					} else if ("collection".equals(contentType)) {
						addGallery(node);
					} else if(socialProviderPattern.matcher(contentType).find() == true){
						addSocialEmbed(node);
					}
				} else if ("p".equals(tag) || "em".equals(tag)) {
					if("p".equals(tag)){
						AspApplication.logInfo(TAG,"P TAG");
					}

					if("em".equals(tag)){
						AspApplication.logInfo(TAG,"EM TAG");
					}

					String text = readText(node);
					if (text != null) {
						addParagraph(text);
					}
				} else if ("ul".equals(tag)) {
					addList(node);
				} else if ("h2".equals(tag)) {
					String text = readText(node);
					addHeader(text, BlockType.H2);
				} else if ("h3".equals(tag)) {
					String text = readText(node);
					addHeader(text, BlockType.H3);
				} else if ("h4".equals(tag)) {
					String text = readText(node);
					addHeader(text, BlockType.H4);
				} else if ("h5".equals(tag)) {
					String text = readText(node);
					addHeader(text, BlockType.H5);
				} 

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
}
