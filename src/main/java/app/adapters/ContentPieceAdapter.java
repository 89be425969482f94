/*
 * Turns one article into a two-group expandable list: group 0 is a header plus the article's
 * parsed content blocks, and group 1 is a header plus athlete rows, shown only when the filtered
 * athlete list is non-empty. The host fragment supplies data through setContent, setContentPieces
 * and setAthleteIds, and getGroupCount returns 0 until content is non-null. Each block type maps
 * to a child view type and a bind method that inflates its layout once and reuses it through a
 * view holder stored as the view's tag. Video rows share currentVideoId and playingVideoView with
 * the host: a tap records the video id and asks the host to start embedded playback, and later
 * binds find that row again so the host can reposition its video overlay.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.AnalyticsTracker;
import analytics.ContentNodeParser;
import analytics.ContentNodeParser.BlockType;
import analytics.ContentNodeParser.ContentBlock;
import analytics.ImageCaches;
import analytics.ToastHelper;
import analytics.WebserviceRequest;

import app.common.UiUtils;
import app.content.Athlete;
import app.content.Content;
import app.content.FavoriteAthletes;
import app.content.SavedFeedItem;
import app.content.Sponsor;
import app.content.UserSession;
import app.fragments.AthleteFragment;
import app.fragments.CollectionFragment;
import app.fragments.ContentFragment;
import app.text.DateTextFormatter;
import app.text.HtmlFormatter;
import app.ui2.AdTags;
import app.ui2.AthleteViews;
import app.ui2.ContentCardBinder;
import app.ui2.WebViewHelper;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdSize;
import com.ixlerex.SlyPortraitWidthViewGroup;
import com.ixlerex.views.SlyCircularImageView;
import com.ixlerex.views.SlyImageView;
import com.ixlerex.views.SlyTextView;
import com.ixlerex.views.SlyWebView;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.ads.WslAdView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContentPieceAdapter extends BaseExpandableListAdapter {

	/**
	 * Index where setContentPieces inserts the ad block; the Integer is unboxed for
	 * ArrayList.add(int, Object), so the ad goes to the front of the list.
	 */
	private static final Integer adPosition = 0;

	/**
	 * Used to inflate layouts, read resources and dimensions, and launch fragments through
	 * SingleActivity.
	 */
	private Context context;
	/**
	 * Receives the current video view and playback requests from video rows.
	 */
	private ContentFragment host;

    /**
     * Holds ContentBlock objects for group 0. setContentPieces stores the caller's list itself, so
     * the ad insertion also changes that list.
     */
    private ArrayList contentPieces = new ArrayList();
    /**
     * Holds athlete id strings for group 1. Only setAthleteIds fills it, keeping only ids whose
     * athlete has a first name.
     */
    private ArrayList athleteIds = new ArrayList();
    /**
     * While null, getGroupCount returns 0 and the header binding is skipped.
     */
    private Content content;
    /**
     * Embed id of the last tapped video. Each video bind compares its block's embedUrl with this
     * value to find the playing row.
     */
    private String currentVideoId = null;
    /**
     * Passed to AdTags only when the single ad view is first created.
     */
    private String adUnitId;
    /**
     * Created lazily by getAdView. The same instance is returned for every AD block.
     */
    private WslAdView adView;
    /**
     * Image view of the row that matched currentVideoId on its last bind, or null after
     * clearPlayingVideoView.
     */
    private View playingVideoView = null;
    /**
     * Read only while the group 0 header is being inflated.
     */
    private String pinnedContentId = null;

    /**
     * Filled by setContent through Content.fillAnalyticsBundle.
     */
    private Bundle contentState = new Bundle();

    /**
     * The three layout-param fields are each computed on first use and then reused for the
     * adapter's whole life.
     */
    private FrameLayout.LayoutParams youtubeLayoutParams;
    private FrameLayout.LayoutParams standardEmbedParams;
    private FrameLayout.LayoutParams socialEmbedParams;

    public ContentPieceAdapter(Context context, ContentFragment host, String adUnitId) {
        super();
        this.context = context;
        this.host = host;
        this.adUnitId = adUnitId;
    }

    /**
     * Set this before the group 0 header is first inflated. A header view that already exists is
     * reused without adding the pinned video again.
     */
    public void setPinnedContentId(String contentId) {
    	this.pinnedContentId = contentId;
    }

    /**
     * Padding and the first refresh happen only when the view is created. Later calls return the
     * same view without refreshing it.
     */
    public WslAdView getAdView() {
		if (adView == null) {
			adView = AdTags.createAdView(context, AdSize.BANNER, "top", adUnitId);
			adView.setAdPadding(8);
			adView.refresh();
		}
		return adView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
    	// Group 0 returns a ContentBlock and group 1 returns an id string at the raw index. On
    	// tablets childPosition counts pairs, and ceil(n/2)-1 is never more than n-1, so the
    	// lookup stays in range.
    	if (groupPosition == 0) {
    		return contentPieces.get(childPosition);
	    } else if (groupPosition == 1) {
    		return athleteIds.get(childPosition);
		} else
    		return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
    	// Joins the decimal digits of both positions and parses the result. For example, group 1,
    	// child 23 gives "123", which is 123, and group 0, child 15 gives "015", which is 15.
    	return Integer.parseInt(Integer.toString(groupPosition) + Integer.toString(childPosition));
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
    	// Maps each block type to a recycling bucket from 0 to 8. H2 to H5 and any other type
    	// share bucket 8, and every athlete row in group 1 is bucket 9. All values must stay below
    	// getChildTypeCount.
    	if (groupPosition == 0) {
			ContentBlock block = (ContentBlock)getChild(groupPosition, childPosition);

			if (block.type == ContentNodeParser.BlockType.PARAGRAPH) {
				return 0;
			} else  if (block.type == ContentNodeParser.BlockType.VIDEO) {
				return 1;
			} else if (block.type == ContentNodeParser.BlockType.PHOTO) {
				return 2;
			} else if (block.type == ContentNodeParser.BlockType.LI) {
				return 3;
			} else if (block.type == ContentNodeParser.BlockType.BLOCKQUOTE) {
				return 4;
			} else if (block.type == ContentNodeParser.BlockType.GALLERY) {
				return 5;
			} else if (block.type == ContentNodeParser.BlockType.AD) {
				return 6;
			} else if (block.type == ContentNodeParser.BlockType.TWITTER || block.type == ContentNodeParser.BlockType.INSTAGRAM
					|| block.type == ContentNodeParser.BlockType.FACEBOOK
					|| block.type == ContentNodeParser.BlockType.YOUTUBEVIDEO) {
				return 7;
			} else
				return 8;
		} else
			return 9;
    }

    @Override
    public int getChildTypeCount() {
    	// Must be greater than the largest value getChildType returns, which is 9.
    	return 10;
    }

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		AspApplication.logInfo("ContentPieceAdapter", "getting child view: " + groupPosition + " : " + childPosition);
    	if (groupPosition == 0) {
    		// The block's type decides which bind method builds the row.
    		return bindContentPiece((ContentBlock)getChild(groupPosition, childPosition), isLastChild, view, parent, groupPosition, childPosition);
    	} else if (groupPosition == 1) {
    		String athleteId = (String)getChild(groupPosition, childPosition);
    		// Tablets show two athletes per row, so the id from getChild is not passed on.
    		// bindAthletePair works out its own indices from childPosition.
    		if (UiUtils.isTablet(context)) {
    			return bindAthletePair(childPosition, isLastChild, view, parent);
			} else
				return bindAthlete(athleteId, isLastChild,view, parent);

		} else {
			return null;
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// On tablets the count rounds up. For example, 5 ids give ceil(2.5) = 3 rows, and the last
		// row has only a left athlete.
		if (groupPosition == 0) {
			return contentPieces.size();
		} else if (groupPosition == 1) {
			if (athleteIds == null)
				return 0;
			else {
				if (UiUtils.isTablet(context)) {
					// Two athletes per row
					return (int)Math.ceil(athleteIds.size() / 2.0);
				} else {
					// One athlete per row
					return athleteIds.size();
				}
			}
		} else {
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		// No group objects exist. Group views read the adapter's fields directly.
		return null;
	}

	@Override
	public int getGroupCount() {
		// Content blocks and athletes stay hidden until non-null content has been set.
		if (content == null)
			return 0;

		// The athletes group and its header appear only while at least one athlete id is kept.
		if (athleteIds != null && athleteIds.size() > 0)
            return 2;
        else
            return 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupType(int groupPosition) {
		// Giving each group its own view type keeps the content header and the athletes header
		// from being recycled into each other.
		return groupPosition;
	}

	@Override
	public int getGroupTypeCount() {
		return 2;
	}

	/**
     * Group 0 shows the content header, group 1 the athletes header
     */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		AspApplication.logInfo("ContentPieceAdapter", "getting group view: " + groupPosition);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (groupPosition == 0) {
			if (convertView == null) {
				// Everything up to the end of this if block runs only on inflation. On a reused
				// header view, the pinned video from the first bind stays in place.
				convertView = inflater.inflate(R.layout.content_header, parent, false);

				// If a pinned content id is set, show its video at the top of the header
				if (pinnedContentId != null) {
                    // This local variable shadows the content field and describes only the pinned
                    // item.
                    Content content = new Content(pinnedContentId);


                    // The block's fields hold the values bindVideo reads: thumbnailUrl becomes the
                    // holder's contentId, embedUrl its videoId, and url both the image and the
                    // keyart.
                    ContentBlock block = new ContentBlock();
                    block.type = ContentNodeParser.BlockType.VIDEO;
                    block.thumbnailUrl = content.getId();
                    block.embedUrl = content.getProviderVideoId();
                    block.url = content.getKeyArt();
                    // When there is no key art, getProviderImageUrl() is used for the image instead.
                    if (block.url == null && content.getProviderImageUrl() != null)
                        block.url = content.getProviderImageUrl();

                    // Passing null as convertView makes bindVideo inflate a new video row, with
                    // the header as parent and group 0, child 0 as its position.
                    View videoView = bindVideo(block, null, (ViewGroup)convertView, groupPosition, 0);
                    // Hides the caption area, whatever caption handling bindVideo applied.
                    videoView.findViewById(R.id.content_piece_video_description).setVisibility(View.GONE);

                    ViewGroup videoContainer = (ViewGroup)convertView.findViewById(R.id.pinned_video_container);
                    // The pinned row goes into the header's own container, not into the list's
                    // children.
                    videoContainer.addView(videoView);
				}
			}
			// Bind the header with content values
			if (content != null) {
				// Runs on every header bind, so a reused header view shows the current content.
				boolean isTablet = UiUtils.isTablet(context);

				SlyTextView title = (SlyTextView)convertView.findViewById(R.id.content_title);
				title.setText(content.getTitle());
                // A large line limit lets long titles wrap fully instead of being cut off.
                title.setMaxLines(1000);
				if (isTablet)
					title.setFontAsset(context, "RobotoSlab-Light.ttf");

				SlyTextView author = (SlyTextView)convertView.findViewById(R.id.content_author);
				// With no author the view is hidden. Nothing here makes it visible again if the
				// same header view later gets an author.
				if (content.getAuthor() == null)
					author.setVisibility(View.GONE);
				else
					author.setText(content.getAuthor());

				SlyTextView contentPublishedDate = (SlyTextView)convertView.findViewById(R.id.content_published_date);
				// The pattern gives full weekday name, full month name, two-digit day and
				// four-digit year in the device locale. DateTextFormatter then post-processes the
				// string.
				SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.getDefault());
				contentPublishedDate.setText(DateTextFormatter.format(sdf.format(content.getPublishedDate())));
                contentPublishedDate.setLines(1);

                Sponsor sponsor = content.getFirstSponsor();
                // The sponsor views are bound only when a first sponsor exists. Otherwise they
                // keep whatever state they already had.
                if (sponsor != null) {
                    SlyTextView contentSponsorText = (SlyTextView)convertView.findViewById(R.id.content_sponsor);
                    NetworkImageView sponsorImage = (NetworkImageView)convertView.findViewById(R.id.content_sponsor_logo);
                    ContentCardBinder.bindSponsor(sponsor, contentSponsorText, sponsorImage, false, context);
                }

			}
			return convertView;
		} else if (groupPosition == 1) {
			// The athletes header has no data to bind, so a recycled view is returned unchanged.
			if (convertView == null) {
				AspApplication.logInfo("ContentPieceAdapter", "CONVERT VIEW IS NULL");
				convertView = inflater.inflate(R.layout.content_athlete_header, parent, false);
				return convertView;
			}
			return convertView;
		}
		return null;
	}

	@Override
	public boolean hasStableIds() {
		// False because getChildId's digit-joined values are not promised to stay tied to the same
		// item.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows handle taps with their own click listeners instead of list selection.
		return false;
	}

	public void setAthleteIds(ArrayList athleteIds) {
		// Null or empty input leaves the current list untouched. Ids whose athlete has no first
		// name are dropped, so the row counts include only the ids kept.
		if (athleteIds != null && athleteIds.size() > 0) {
			// Keep only the athletes that have a first name
			this.athleteIds.clear();
			for (int i = 0; i < athleteIds.size(); i++) {
				// An Athlete is built for every id only to read its first name, which is the test
				// that keeps or drops the id.
				Athlete athlete = new Athlete((String)athleteIds.get(i));
				String firstName = athlete.getFirstName();
				if (firstName != null && !firstName.isEmpty())
					this.athleteIds.add((String)athleteIds.get(i));
			}
		}
	}

	public void setContent(Content content) {
		this.content = content;
		
		// A null content clears the field and leaves the analytics bundle as it was.
		if (this.content == null)
			return;
		
		// Fill up our analytics bundle
		this.content.fillAnalyticsBundle(contentState);
	}

	public void setContentPieces(ArrayList contentPieces) {
		// Insert our first ad
        boolean insertAd = (this.contentPieces == null || this.contentPieces.size() == 0);

		this.contentPieces = contentPieces;

        if (insertAd) {
            ContentBlock adBlock = new ContentBlock();
            adBlock.type = ContentNodeParser.BlockType.AD;
            this.contentPieces.add(adPosition, adBlock);
        }
	}
    
    /**
     * Returns the view for a single content piece, chosen by its block type
     */
    private View bindContentPiece(ContentBlock block, boolean lastChild, View convertView, ViewGroup parent, int groupPosition, int childPosition) {
    	// Headers H2 to H5 go to bindHeader and AD returns the shared ad view no matter what
    	// convertView is. Types not listed fall back to paragraph binding.
    	switch (block.type) {
	    	case PHOTO: return bindPhoto(block, convertView, parent); 
	    	case PARAGRAPH: return bindParagraph(block, convertView, parent);
	    	case VIDEO: return bindVideo(block, convertView, parent, groupPosition, childPosition);
	    	case LI: return bindListItem(block, convertView, parent);
	    	case BLOCKQUOTE: return bindBlockquote(block, convertView, parent);
	    	case GALLERY: return bindGallery(block, convertView, parent);
            case H2: case H3: case H4: case H5: return bindHeader(block, convertView, parent);
	    	case AD: return getAdView();
	    	case TWITTER: case YOUTUBEVIDEO: case INSTAGRAM: case FACEBOOK: return  bindSocialEmbed(block, convertView, parent);
	    	default: return bindParagraph(block, convertView, parent);
    	}
    }
    
	/**
	 * The holder is built once per inflated row. The row's click listener is set again on each
	 * bind so it opens the athlete bound this time.
	 */
	private View bindAthlete(String id, boolean lastChild, View convertView, ViewGroup parent) {
		final Athlete athlete = new Athlete(id);

		AthleteViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listview_item_content_athlete, parent, false);
			
			holder = buildAthleteHolder(convertView, id);
			convertView.setTag(holder);
		} else
			holder = (AthleteViewHolder)convertView.getTag();

		fillAthleteHolder(holder, athlete);

		convertView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Bundle args = new Bundle();
				args.putString("athleteId", athlete.getId());
				
				AthleteFragment athleteFragment = new AthleteFragment();
				athleteFragment.setArguments(args);
				
				((SingleActivity)getContext(ContentPieceAdapter.this)).showFragment(athleteFragment);
			}
		});
		
		return convertView;
	}
    
    /**
     * The holder is stored as the follow column's tag. The follow listener reads the holder's
     * athleteId when tapped, so a recycled row acts on the athlete it currently shows, not on the
     * one it was built for.
     */
    private AthleteViewHolder buildAthleteHolder(View convertView, String id) {
    	AthleteViewHolder holder = new AthleteViewHolder();
        holder.titleView = (SlyTextView)convertView.findViewById(R.id.athlete_name);
        holder.avatarView = (SlyCircularImageView)convertView.findViewById(R.id.athlete_image);
        holder.countryView = (SlyTextView)convertView.findViewById(R.id.athlete_country);
        holder.followButton = (ImageView)convertView.findViewById(R.id.athlete_follow);
        holder.followColumn = (ViewGroup)convertView.findViewById(R.id.athlete_follow_column);
        holder.followColumn.setTag(holder);

        // track event
        holder.followColumn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AthleteViewHolder h = (AthleteViewHolder) v.getTag();
                final String athleteId = h.athleteId;
                final Athlete athlete = new Athlete(athleteId);
                final AnalyticsTracker tracker = AspApplication.getInstance().getTracker();
                final Bundle bundle = new Bundle();
                bundle.putString("athlete_ids", athlete.getId());
                bundle.putString("athlete_names", athlete.getFullName());
                // The follow button's selected state mirrors favorite status, filled by
                // fillAthleteHolder, so a selected button means unfollow.
                if (h.followButton.isSelected()) {
                    // Remove the favorite
                    FavoriteAthletes.removeAthlete(getContext(ContentPieceAdapter.this), athleteId, true, new FavoriteAthletes.FavoriteCallback() {
                        @Override
                        public void onSuccess() {
                        	if (h != null)
	                            h.followButton.setSelected(false);
	                        
	                        // Track the un-follow event
	                        tracker.logEvent2(AnalyticsTracker.EventType.ATHLETE_UNFOLLOW_PRESS, bundle);
                        }

                        @Override
                        public void onError() {
                            if (h != null)
                                h.followButton.setSelected(true);
                        }
                    });
                } else {
                	// When following, the button is selected before the request only if a user
                	// session exists. A null callback is passed, so nothing here reacts to the
                	// result, and the follow event is logged either way.
                	if (UserSession.hasSession(getContext(ContentPieceAdapter.this))) {
                		// Update the UI immediately, before the favorites request returns
	                	h.followButton.setSelected(true);
                	}
                	
                	// Perform the favorites request
	                FavoriteAthletes.addAthlete(getContext(ContentPieceAdapter.this), athleteId, true, null);

	                // Track the follow event
                    tracker.logEvent2(AnalyticsTracker.EventType.ATHLETE_FOLLOW_PRESS, bundle);
                }
            }
        });
        return holder;
	}
    
    private View bindAthletePair(int position, boolean lastChild, View convertView, ViewGroup parent) {
    	// Row p covers ids 2p and 2p+1. For example, with 5 ids, row 2 reads index 4 for the left
    	// side, and index 5 is out of range, so the right side gets the placeholder "0".
    	final int leftIndex = position * 2;
    	final int rightIndex = leftIndex + 1;
    	
    	final String leftAthleteId = (String)athleteIds.get(leftIndex);
    	final String rightAthleteId = athleteIds.size() > rightIndex ? (String)athleteIds.get(rightIndex) : "0";
    	
        AthleteViewHolder leftHolder = null;
        AthleteViewHolder rightHolder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listview_item_content_athlete_wide, parent, false);
			
			// Set up the left and right containers
			ViewGroup left = (ViewGroup)convertView.findViewById(R.id.left_athlete);
			// With attachToRoot true, inflate returns the root, so athleteView is the left
			// container itself. That is why the holder tag is later read back from
			// R.id.left_athlete.
			View athleteView = inflater.inflate(R.layout.listview_item_content_athlete, left, true);
			leftHolder = buildAthleteHolder(athleteView, leftAthleteId);
			athleteView.setTag(leftHolder);
			// The listener reads the athlete id from the holder tag when tapped, so a recycled
			// pair opens the athlete shown now.
			athleteView.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					Bundle args = new Bundle();
					args.putString("athleteId", ((AthleteViewHolder)arg0.getTag()).athleteId);
					
					AthleteFragment athleteFragment = new AthleteFragment();
					athleteFragment.setArguments(args);
					
					((SingleActivity)getContext(ContentPieceAdapter.this)).showFragment(athleteFragment);
				}
			});

			ViewGroup right = (ViewGroup)convertView.findViewById(R.id.right_athlete);
			athleteView = inflater.inflate(R.layout.listview_item_content_athlete, right, true);
			// A holder is built for the right side even when it only has the "0" placeholder. It
			// is filled only when a real id exists.
			rightHolder = buildAthleteHolder(athleteView, rightAthleteId);
			athleteView.setTag(rightHolder);
			athleteView.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					Bundle args = new Bundle();
					args.putString("athleteId", ((AthleteViewHolder)arg0.getTag()).athleteId);
					
					AthleteFragment athleteFragment = new AthleteFragment();
					athleteFragment.setArguments(args);
					
					((SingleActivity)getContext(ContentPieceAdapter.this)).showFragment(athleteFragment);
				}
			});
		} else {
			// Get our holders
			leftHolder = (AthleteViewHolder)convertView.findViewById(R.id.left_athlete).getTag();
			rightHolder = (AthleteViewHolder)convertView.findViewById(R.id.right_athlete).getTag();
		}

		fillAthleteHolder(leftHolder, new Athlete(leftAthleteId));
		
		View rightView = convertView.findViewById(R.id.right_athlete);
		// INVISIBLE, rather than GONE, keeps the empty right half's space in the layout.
		if (athleteIds.size() > rightIndex) {
			fillAthleteHolder(rightHolder, new Athlete(rightAthleteId));
			rightView.setVisibility(View.VISIBLE);
		} else
			rightView.setVisibility(View.INVISIBLE);
		
		return convertView;
    }
    
    private void fillAthleteHolder(AthleteViewHolder holder, Athlete athlete) {
    	// Storing the id here is what row and follow click handlers read later.
    	holder.athleteId = athlete.getId();

        holder.titleView.setText(athlete.getFirstName() + " " + athlete.getSurname());
        holder.titleView.setLines(1);
        holder.countryView.setText(athlete.getNationAbbr());
        holder.countryView.setLines(1);

        String imageUrl = athlete.getHeadshotUrl();

		AthleteViews.loadAthleteImage(holder.avatarView, imageUrl, ImageCaches.getImageLoader(this.context));
		// Resetting the selected state on every bind keeps a recycled row from showing the
		// previous athlete's follow state.
		holder.followButton.setSelected(FavoriteAthletes.isFavoriteAthlete(context, athlete));
    }
    
    private View bindBlockquote(ContentBlock block, View convertView, ViewGroup parent) {
    	BlockquoteViewHolder viewHolder = null;
    	if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listview_item_content_piece_blockquote, parent, false);

			viewHolder = new BlockquoteViewHolder();
			viewHolder.textView = (SlyTextView)convertView.findViewById(R.id.content_piece_text);
            // Link handling is set up once when the view is created and kept across reuse.
            viewHolder.textView.setMovementMethod(LinkMovementMethod.getInstance());   // Needed for clickable links
			convertView.setTag(viewHolder);
		} else
			viewHolder = (BlockquoteViewHolder)convertView.getTag();
    	
    	// For text blocks the HTML markup is carried in block.url.
    	viewHolder.textView.setText(HtmlFormatter.formatHtml(block.url));
        viewHolder.textView.setMaxLines(1000);

		return convertView;
    }

    private View bindGallery(ContentBlock block, View convertView, ViewGroup parent) {
        GalleryViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_item_content_piece_gallery, parent, false);

            viewHolder = new GalleryViewHolder();

            // Opens the gallery at the tapped image
            View.OnClickListener imageClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer position = (Integer)v.getTag();
                    String galleryId = (String)v.getTag(R.id.TAG_CONTENT_ID);

                    CollectionFragment collectionFragment = new CollectionFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("dataSourceContext", CollectionFragment.CollectionSource.CONTENT_GALLERY);
                    args.putString("dataSourceId", galleryId);
                    args.putInt("currentItemPosition", position);
                    collectionFragment.setArguments(args);

                    ((SingleActivity)getContext(ContentPieceAdapter.this)).showFragment(collectionFragment);
                }
            };

            // The order images are added to imageViews sets each one's index: primary is 0, then
            // the two secondary images are 1 and 2.
            View primaryImage = (SlyImageView)convertView.findViewById(R.id.primary_image);
            primaryImage.setOnClickListener(imageClickListener);
            viewHolder.imageViews.add(primaryImage);
            View secondaryImage1 = (SlyImageView)convertView.findViewById(R.id.secondary_image_1);
            secondaryImage1.setOnClickListener(imageClickListener);
            viewHolder.imageViews.add(secondaryImage1);
            View secondaryImage2 = (SlyImageView)convertView.findViewById(R.id.secondary_image_2);
            secondaryImage2.setOnClickListener(imageClickListener);
            viewHolder.imageViews.add(secondaryImage2);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (GalleryViewHolder)convertView.getTag();

        // The gallery's item ids come from a Content built from the block's galleryId.
        Content gallery = new Content(block.galleryId);
        List itemIds = gallery.getRelatedIds();
        // With fewer items than image views, the whole secondary row is hidden. For example, 2
        // items hide it and only the primary image shows.
        if (itemIds.size() < viewHolder.imageViews.size())
            convertView.findViewById(R.id.secondary_images).setVisibility(View.GONE);
        else
            convertView.findViewById(R.id.secondary_images).setVisibility(View.VISIBLE);

        for (int i = 0; i < viewHolder.imageViews.size(); i++) {
            try {
                SavedFeedItem item = new SavedFeedItem(gallery, (String)itemIds.get(i));
                SlyImageView imageView = (SlyImageView)viewHolder.imageViews.get(i);
                imageView.loadImage(item.getImageUrl(), ImageCaches.getImageLoader(context));
                // The plain tag is the tapped image's index, so tapping secondary_image_2 opens
                // the collection at position 2.
                imageView.setTag(Integer.valueOf(i));
                imageView.setTag(R.id.TAG_CONTENT_ID, gallery.getId());
            } catch (IndexOutOfBoundsException e) {
                // The gallery has fewer images than image views
            }
        }

        return convertView;
    }
    
    private View bindListItem(ContentBlock block, View convertView, ViewGroup parent) {
    	LiViewHolder viewHolder = null;
    	if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listview_item_content_piece_li, parent, false);

			viewHolder = new LiViewHolder();
			viewHolder.textView = (SlyTextView)convertView.findViewById(R.id.content_piece_text);
            viewHolder.textView.setMovementMethod(LinkMovementMethod.getInstance());   // Needed for clickable links
			convertView.setTag(viewHolder);
		} else
			viewHolder = (LiViewHolder)convertView.getTag();
    	
    	// Same binding as paragraphs, using the list-item layout.
    	viewHolder.textView.setText(HtmlFormatter.formatHtml(block.url));
        viewHolder.textView.setMaxLines(1000);

		return convertView;
    }

    private View bindHeader(ContentBlock block, View convertView, ViewGroup parent) {
        HeaderViewHolder viewHolder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_item_content_piece_header, parent, false);

            viewHolder = new HeaderViewHolder();
            viewHolder.textView = (SlyTextView)convertView.findViewById(R.id.content_piece_header);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (HeaderViewHolder)convertView.getTag();

        // Header text goes through Html.fromHtml directly, not HtmlFormatter, and no link movement
        // method is set.
        viewHolder.textView.setText(Html.fromHtml(block.url), TextView.BufferType.SPANNABLE);
        Resources resources = context.getResources();
        // The size comes from a dimension per heading level. On tablets the slab font is set only
        // for H2 and H3.
        boolean isTablet = UiUtils.isTablet(context);
        if (block.type == BlockType.H2) {
            viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.content_header_h2));
            if (isTablet) {
                viewHolder.textView.setFontAsset(context, "RobotoSlab-Light.ttf");
            }
        }
        else if (block.type == BlockType.H3) {
            viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.content_header_h3));
            if (isTablet) {
                viewHolder.textView.setFontAsset(context, "RobotoSlab-Light.ttf");
            }
        } else if (block.type == BlockType.H4) {
            viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.content_header_h4));
        } else if (block.type == BlockType.H5) {
            viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.content_header_h5));
        }
        return convertView;
    }
    
    private View bindParagraph(ContentBlock block, View convertView, ViewGroup parent) {
    	ParagraphViewHolder viewHolder = null;
    	if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// This method is also the fallback for block types with no dedicated binder.
			convertView = inflater.inflate(R.layout.listview_item_content_piece_paragraph, parent, false);
			
			viewHolder = new ParagraphViewHolder();
			viewHolder.textView = (SlyTextView)convertView.findViewById(R.id.content_piece_text);
            viewHolder.textView.setMovementMethod(LinkMovementMethod.getInstance());   // Needed for clickable links
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ParagraphViewHolder)convertView.getTag();
    	
    	viewHolder.textView.setText(HtmlFormatter.formatHtml(block.url));
        viewHolder.textView.setMaxLines(1000);

    	return convertView;
    }

    private View bindSocialEmbed(ContentBlock block, View convertView, ViewGroup parent){
        SocialEmbedViewHolder viewHolder = null;

        if (convertView == null) {
            // The row is built in code: a portrait-width container holding one web view, with no
            // layout inflated.
            ViewGroup container = new SlyPortraitWidthViewGroup(context);
            convertView = container;

            viewHolder = new SocialEmbedViewHolder();
            viewHolder.webView = new SlyWebView(context);
            // JavaScript is enabled for the embed pages, and file access is turned off.
            viewHolder.webView.getSettings().setJavaScriptEnabled(true);
            viewHolder.webView.getSettings().setAllowFileAccess(false);

            container.addView(viewHolder.webView);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (SocialEmbedViewHolder)convertView.getTag();

        final String embedId = block.socialId;
        // The lower-cased enum name becomes the embedType parameter. For example, INSTAGRAM
        // becomes "instagram".
        final String embedName = block.type.toString().toLowerCase();

        // Only the embed page itself loads inline; any other link opens externally
        viewHolder.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String curatedUrl = request.getUrl().toString();
                if (curatedUrl.equals(view.getTag()))
                    return false; // OK for current URL to load inline..
                else {
                    Intent i = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    view.getContext().startActivity(i);
                    return true;
                }
            }
        });

        String embedUrl;
        if (BlockType.YOUTUBEVIDEO.equals(block.type)) {
            // YouTube embeds get fixed-height params. Other embeds use WRAP_CONTENT height.
            viewHolder.webView.setLayoutParams(getYoutubeLayoutParams());
            embedUrl = String.format(Locale.US, "https://www.youtube.com/embed/%s", embedId);
        }
        else {
            if (BlockType.INSTAGRAM.equals(block.type) || BlockType.TWITTER.equals(block.type))
                viewHolder.webView.setLayoutParams(getSocialEmbedParams());
            else
                viewHolder.webView.setLayoutParams(getStandardEmbedParams());

            embedUrl = String.format(Locale.US, "https://%s/socialembed?embedId=%s&embedType=%s", WebserviceRequest.getWebHost(), embedId, embedName);
        }

        // Using the tag as the last loaded URL means rebinding the same embed skips loading again,
        // so the page already shown stays. A URL that contains "javascript:" is never loaded.
        if (!embedUrl.equals(viewHolder.webView.getTag()) && !embedUrl.toLowerCase().contains("javascript:")) {
            AspApplication.logInfo("ContentPieceAdapter", "getContentPieceSocialEmbedView: Loading: " + embedUrl);
            viewHolder.webView.setTag(embedUrl);
            // YouTube goes through the helper with just the id. The tag is still the embed URL, so
            // inline navigation to that URL is allowed.
            if (BlockType.YOUTUBEVIDEO.equals(block.type))
                WebViewHelper.loadYoutubeEmbed(viewHolder.webView, embedId);
            else
                viewHolder.webView.loadUrl(embedUrl);
        }
        return convertView;
    }
    
    private View bindVideo(ContentBlock block, View convertView, ViewGroup parent, int groupPosition, int childPosition) {
    	// The flat position is used only in this log line.
    	AspApplication.logInfo("ContentPieceAdapter", "getContentPieceVideoView - flat position " + getFlatPosition(groupPosition, childPosition));
    	VideoViewHolder viewHolder = null;
    	if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listview_item_content_piece_video, parent, false);
			
			viewHolder = new VideoViewHolder();
			viewHolder.imageView = (SlyImageView)convertView.findViewById(R.id.content_piece_video_image);
			viewHolder.descriptionView = (SlyTextView)convertView.findViewById(R.id.content_piece_video_description);
			final View whiteBackground = convertView.findViewById(R.id.white_background);

			// Set the click listener that starts the video playback
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					VideoViewHolder h = (VideoViewHolder)v.getTag();
                    final String videoId = h.videoId;
					final String videoContentId = h.contentId;
					// Without an embed id there is nothing to play, so an error toast is shown
					// instead.
					if (videoId == null) {
						ToastHelper.showErrorToast(getHost(ContentPieceAdapter.this).getActivity(), R.string.generic_error_video);
						return;
					}
					
					// Set the white background for the selected video
					h.imageView.setTag(R.id.TAG_VIDEO_WHITE_BACKGROUND_VIEW, whiteBackground);
					AspApplication.logInfo("ContentPieceAdapter", "PLAYER CLICK. Requested: " + videoId + ", Group Position " + h.groupPosition + ", Child Position " + h.childPosition);
                    // Recording the id first lets later binds of this row, and of recycled rows,
                    // recognize it as the playing video.
                    setCurrentVideoId(ContentPieceAdapter.this, videoId);
                    h.imageView.setTag(videoId);
					
                    Content videoContent = new Content(videoContentId);
                    // The bundle starts from the content's own data. Non-empty title, contentId,
                    // description and keyart from the holder then overwrite those keys.
                    Bundle playlistContentInfo = videoContent.toBundle();
                    if(!TextUtils.isEmpty(h.title)){
                        playlistContentInfo.putString("title", h.title);
                    }
                    if(!TextUtils.isEmpty(h.contentId)){
                        playlistContentInfo.putString("contentId",h.contentId );
                    }
                    if(!TextUtils.isEmpty(h.description)){
                        playlistContentInfo.putString("description",h.description );
                    }
                    if(!TextUtils.isEmpty(h.keyart)){
                        playlistContentInfo.putString("keyart",h.keyart );
                    }
					getHost(ContentPieceAdapter.this).initEmbeddedVideoPlayback(h.imageView, new Content(videoContentId), playlistContentInfo);
				}
			});
			
			convertView.setTag(viewHolder);
		} else
			viewHolder = (VideoViewHolder)convertView.getTag();

		// Block fields are read as: thumbnailUrl is the content id, embedUrl is the video id,
		// credit is the title, caption is the description, and url is the keyart. The pinned
		// header builds its block to match.
		viewHolder.contentId = block.thumbnailUrl;
        viewHolder.videoId = block.embedUrl;
        viewHolder.groupPosition = groupPosition;
        viewHolder.childPosition = childPosition;
        viewHolder.title = block.credit;
        viewHolder.description = block.caption;
        viewHolder.keyart = block.url;
        AspApplication.logInfo("ContentPieceAdapter", String.format(Locale.US, "%s, %s", viewHolder.videoId, currentVideoId));

		// Mark the currently playing video; this runs on every bind because views are recycled
        final View whiteBackground = convertView.findViewById(R.id.white_background);
        // The image's plain tag is set to the video id on every bind, replacing any earlier tag
        // such as one from a previous block.
        viewHolder.imageView.setTag(block.embedUrl);   // The video id identifies the view
        // A match hands this row's image to the host and repositions the video overlay, because
        // the playing row may now be a different recycled view. This branch does not change the
        // white background's visibility.
        if (viewHolder.videoId != null && viewHolder.videoId.equals(currentVideoId)) {
            viewHolder.imageView.setTag(R.id.TAG_VIDEO_WHITE_BACKGROUND_VIEW, whiteBackground);
            playingVideoView = viewHolder.imageView;

            host.setCurrentVideoView(viewHolder.imageView);

            host.repositionVideoOverView();
            AspApplication.logInfo("ContentPieceAdapter", String.format(Locale.US, "FOUND CURRENTLY PLAYING VIDEO VIEW"));
        } else
            whiteBackground.setVisibility(View.INVISIBLE);

		// Set up the image
		viewHolder.imageView.loadImage(block.url, ImageCaches.getImageLoader(this.context));
		
		// A non-empty caption shows at most 5 lines. Otherwise it is made INVISIBLE, which keeps
		// its space.
		if (block.caption != null && block.caption.length() > 0) {
    		viewHolder.descriptionView.setText(block.caption);
    		viewHolder.descriptionView.setVisibility(View.VISIBLE);
    		viewHolder.descriptionView.setMaxLines(5);
    	} else {			
    		viewHolder.descriptionView.setVisibility(View.INVISIBLE);
    	}
		
		return convertView;
    }

    private View bindPhoto(ContentBlock block, View convertView, ViewGroup parent) {
    	PhotoViewHolder viewHolder = null;
    	if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listview_item_content_piece_photo, parent, false);
			
			viewHolder = new PhotoViewHolder();
			viewHolder.imageView = (SlyImageView)convertView.findViewById(R.id.content_piece_photo_image);
			viewHolder.descriptionView = (SlyTextView)convertView.findViewById(R.id.content_piece_photo_description);
			
			convertView.setTag(viewHolder);
		} else
			viewHolder = (PhotoViewHolder)convertView.getTag();
    	
    	// Same caption rule as video rows: up to 5 lines, or INVISIBLE when the caption is empty.
    	viewHolder.imageView.loadImage(block.url, ImageCaches.getImageLoader(context));
    	
    	if (block.caption != null && block.caption.length() > 0) {
    		viewHolder.descriptionView.setText(block.caption);
    		viewHolder.descriptionView.setVisibility(View.VISIBLE);
    		viewHolder.descriptionView.setMaxLines(5);
    	} else
    		viewHolder.descriptionView.setVisibility(View.INVISIBLE);
    	
    	return convertView;
    }

    /**
     * Static accessors that the anonymous listeners use to reach the adapter's fields.
     */
    static ContentFragment getHost(ContentPieceAdapter adapter) {
    	return adapter.host;
    }

    static Context getContext(ContentPieceAdapter adapter){
        return adapter.context;
    }

    /**
     * Counts one header row plus its children for each earlier group, then adds this group's
     * header and childPosition. For example, on a phone with 4 pieces, (1, 2) gives 1+4, then +1+2
     * = 8. A negative childPosition gives the group header's own position.
     */
    public int getFlatPosition(int groupPosition, int childPosition) {
    	int position = 0;
    	
    	for (int i = 0; i < groupPosition; i++) {
    		position += 1;
    		position += getChildrenCount(i);
    	}
    	
    	if (childPosition >= 0) {
    		position += 1;
    		position += childPosition;
    	}
    	
    	return position;
    }
    
    /**
     * The host calls this when playback ends so the last playing row is no longer reported.
     */
    public void clearPlayingVideoView() {
    	this.playingVideoView = null;
    }
    
    public View getPlayingVideoView() {
    	return this.playingVideoView;
    }

    /**
     * Static so the video click listener can set the id. Rows already on screen pick up the change
     * only when they are bound again.
     */
    public static void setCurrentVideoId(ContentPieceAdapter adapter, String videoId) {
        adapter.currentVideoId = videoId;
    }

    /**
     * Width is the screen width minus the side padding on both sides. It is computed once and
     * cached, so later changes in screen size are not reflected.
     */
    private FrameLayout.LayoutParams getStandardEmbedParams() {
        if (standardEmbedParams != null)
            return standardEmbedParams;
        int margin = SlyPortraitWidthViewGroup.computeSidePadding(context);
        int width = UiUtils.getScreenSize(context).x - (margin * 2);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, 0, margin, 0);
        params.gravity = Gravity.CENTER;
        standardEmbedParams = params;
        return standardEmbedParams;
    }

    private FrameLayout.LayoutParams getYoutubeLayoutParams() {
        if (youtubeLayoutParams != null)
            return youtubeLayoutParams;
        int margin = SlyPortraitWidthViewGroup.computeSidePadding(context);
        int width = UiUtils.getScreenSize(context).x - (margin * 2);
        // A ratio of 1.78 gives about 16:9. For example, a width of 1000 gives round(561.8) = 562.
        int height = Math.round(width / 1.78f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.setMargins(margin, 0, margin, 0);
        params.gravity = Gravity.CENTER;
        youtubeLayoutParams = params;
        return youtubeLayoutParams;
    }

    private FrameLayout.LayoutParams getSocialEmbedParams() {
        if (socialEmbedParams != null)
            return socialEmbedParams;
        int margin = SlyPortraitWidthViewGroup.computeSidePadding(context);
        int width = UiUtils.getScreenSize(context).x - (margin * 2);
        int embedSidePadding = Math.round(context.getResources().getDimension(R.dimen.daily_card_side_padding));
        int embedTopBottomPadding = Math.round(context.getResources().getDimension(R.dimen.content_social_embed_margin));
        // Social embeds are narrower again by the card side padding on both sides. For example,
        // screen 1080, margin 40 and padding 16 give 1080 - 80 - 32 = 968.
        width = width - (embedSidePadding * 2);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, embedTopBottomPadding, margin, embedTopBottomPadding);
        params.gravity = Gravity.CENTER;
        socialEmbedParams = params;
        return socialEmbedParams;
    }

	/**
	 * Holds one athlete row's views. athleteId is updated on every fill and read by the row and
	 * follow click handlers.
	 */
	private class AthleteViewHolder {
        SlyTextView titleView;
        SlyCircularImageView avatarView;
        SlyTextView countryView;
        ImageView followButton;
        ViewGroup followColumn;
        String athleteId;
    }

    /**
     * The image views are kept in primary, secondary 1, secondary 2 order, which matches the item
     * indices used for loading and for tap positions.
     */
    private class GalleryViewHolder {
    	List imageViews = new ArrayList();
    }
    
    /**
     * Filled on every bind from the current block. The click listener reads it through the row's
     * tag, so it always plays what the row shows.
     */
    private class VideoViewHolder {
    	int groupPosition = 0;
    	int childPosition = 0;
    	String videoId;
        String contentId;
    	SlyImageView imageView;
    	SlyTextView descriptionView;
		String title;
		String description;
		String keyart;
    }

	/**
	 * The web view's tag stores the last URL loaded into it. That tag decides both reloading and
	 * inline navigation.
	 */
	private static class SocialEmbedViewHolder {
		SlyWebView webView;
	}

    /**
     * Photo rows keep an image and a caption view, which bindPhoto reuses across binds.
     */
    private class PhotoViewHolder {
    	SlyImageView imageView;
    	SlyTextView descriptionView;
    }

    private class BlockquoteViewHolder {
        SlyTextView textView;
    }

    private class LiViewHolder {
        SlyTextView textView;
    }

    private class ParagraphViewHolder {
        SlyTextView textView;
    }

    private class HeaderViewHolder {
        SlyTextView textView;
    }
}
