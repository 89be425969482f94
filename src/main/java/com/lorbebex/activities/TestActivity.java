/*
 * Loads one sample image into six image views, each request asking for a different size derived
 * from the screen width.
 */
package com.lorbebex.activities;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;

import analytics.ImageCaches;

import app.common.UiUtils;

import com.android.volley.toolbox.ImageLoader;
import com.ixlerex.views.SlyImageView;
import com.lorbebex.android.R;

public class TestActivity extends Activity 
{    
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_image_test );
        
        SlyImageView image1 = (SlyImageView)findViewById( R.id.image_1 );
        SlyImageView image2 = (SlyImageView)findViewById( R.id.image_2 );
        SlyImageView image3 = (SlyImageView)findViewById( R.id.image_3 );
        SlyImageView image4 = (SlyImageView)findViewById( R.id.image_4 );
        SlyImageView image5 = (SlyImageView)findViewById( R.id.image_5 );
        SlyImageView image6 = (SlyImageView)findViewById( R.id.image_6 );
        
        String sampleImageUrl = "http://images.example/image/40724d41d4fdc4d5606ace27655826db.jpg";
        // All sizes come from the screen width in pixels, and each height is the requested width
        // divided by 1.78.
        Point dimensions = UiUtils.getScreenSize(this);
        int width = dimensions.x;
        
        // One Volley ImageLoader serves all six requests, so they share its cache.
        ImageLoader imageLoader = ImageCaches.getImageLoader(this);
        
        // Widths are scaled by 1.0, 0.9, 0.8, 0.7, 0.6 and 0.5 for image1 through image6 and
        // passed as the x and y query parameters. On a 1080-pixel screen, image3 asks for 864 wide
        // and Math.round(864 / 1.78) = 485 high, while image1 asks for 1080 by 607.
        image3.setImageUrl( String.format( "%s?x=%d&y=%d&icq=50&sig=abc", sampleImageUrl, Math.round( (float)width * 0.8f ), Math.round( ((float)width * 0.8f) / 1.78f ) ), imageLoader );
        image1.setImageUrl( String.format( "%s?x=%d&y=%d&icq=50&sig=abc", sampleImageUrl, width, Math.round( width / 1.78f ) ), imageLoader );
        image2.setImageUrl( String.format( "%s?x=%d&y=%d&icq=50&sig=abc", sampleImageUrl, Math.round( (float)width * 0.9f ), Math.round( ((float)width * 0.9f) / 1.78f ) ), imageLoader );
        image4.setImageUrl( String.format( "%s?x=%d&y=%d&icq=50&sig=abc", sampleImageUrl, Math.round( (float)width * 0.7f ), Math.round( ((float)width * 0.7f) / 1.78f ) ), imageLoader );
        image6.setImageUrl( String.format( "%s?x=%d&y=%d&icq=50&sig=abc", sampleImageUrl, Math.round( (float)width * 0.5f ), Math.round( ((float)width * 0.5f) / 1.78f ) ), imageLoader);
        image5.setImageUrl( String.format( "%s?x=%d&y=%d&icq=50&sig=abc", sampleImageUrl, Math.round( (float)width * 0.6f ), Math.round( ((float)width * 0.6f) / 1.78f ) ), imageLoader );
    }

}
