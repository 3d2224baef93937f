package com.dorrirel.activitystartmanager;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.n_2;
import androidx.fragment.app.u_2;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import log.Logger;
import util.StringDecoder;

public final class SupportDialogFragment extends n_2 {
    public static final String repositoryUrl = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String supportUrl = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String groupUrl = StringDecoder.decode(new byte[]{}, new byte[]{});

    @Override
    public final Dialog I(Bundle bundle){
        View view = B().getLayoutInflater().inflate(R.layout.statement_alert, null, false);
        int missingId = R.id.support_saying2;
        // every view the layout requires has to be present
        lookup: {
            if ((TextView) m1.c_2.p(view, R.id.support_saying2) == null) break lookup;
            missingId = R.id.tv_author;
            TextView tvAuthor = (TextView) m1.c_2.p(view, R.id.tv_author);
            if (tvAuthor == null) break lookup;
            missingId = R.id.tv_chat_group;
            TextView tvGroup = (TextView) m1.c_2.p(view, R.id.tv_chat_group);
            if (tvGroup == null) break lookup;
            missingId = R.id.tv_project_link;
            TextView tvProjectLink = (TextView) m1.c_2.p(view, R.id.tv_project_link);
            if (tvProjectLink == null) break lookup;
            missingId = R.id.tv_version;
            TextView version = (TextView) m1.c_2.p(view, R.id.tv_version);
            if (version == null) break lookup;
            LinearLayout linearLayout = (LinearLayout) view;
            h2.b alert = new h2.b(C());
            e.b alertParams = (e.b) alert.g;
            alertParams.d = alertParams.a.getText(R.string.support_me_title);
            alertParams.q = linearLayout;
            if (isChineseLocale()){
                SpannableString authorSpan = new SpannableString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                authorSpan.setSpan(new AuthorLinkSpan(this), 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvAuthor.setText(authorSpan);
                tvAuthor.setMovementMethod(LinkMovementMethod.getInstance());
            }
            tvProjectLink.setMovementMethod(LinkMovementMethod.getInstance());
            tvProjectLink.setText(Html.fromHtml(C().getString(R.string.github_link) + buildLinkHtml(C().getString(R.string.lsp_repository), repositoryUrl), Html.FROM_HTML_MODE_LEGACY));
            version.setText(String.format(Locale.ENGLISH, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), 26, StringDecoder.decode(new byte[]{}, new byte[]{})));
            tvGroup.setMovementMethod(LinkMovementMethod.getInstance());
            tvGroup.setText(Html.fromHtml(C().getResources().getString(R.string.group) + buildLinkHtml(StringDecoder.decode(new byte[]{}, new byte[]{}), groupUrl), Html.FROM_HTML_MODE_LEGACY));
            alert.f(R.string.action_close, null);
            alertParams.j = new DialogClickRouter(4, this);
            alertParams.i = alertParams.a.getText(R.string.thanks_for_support);
            return alert.c();
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}).concat(resourceName));
    }

    public static String buildLinkHtml(String text, String url) {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + url + StringDecoder.decode(new byte[]{}, new byte[]{}) + text + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static boolean isChineseLocale() {
        Locale currentLocale = Locale.getDefault();
        Locale chineseLocale = new Locale(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return currentLocale.getLanguage().equals(chineseLocale.getLanguage());
    }

    public static void showSupportDialog(MainActivity mainActivity) {
        new SupportDialogFragment().K(mainActivity.m(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static class SupportButtonsFragment extends b2.p_2 implements View.OnClickListener {

        @Override
        public final View s(LayoutInflater inflater, ViewGroup container) {
            ViewGroup inflate = (ViewGroup) inflater.inflate(R.layout.support_alert, container, false);
            for (int i = 0; i < inflate.getChildCount(); i++) {
                inflate.getChildAt(i).setOnClickListener(this);
            }
            return inflate;
        }


        @Override
        public final void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_support_goto_alipay) {
                Intent alipayIntent = new Intent();
                alipayIntent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
                alipayIntent.setPackage(StringDecoder.decode(new byte[]{}, new byte[]{}));
                alipayIntent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})));
                u_2 host = this.x;
                if (host == null) {
                    throw new IllegalStateException("Fragment " + this + " not attached to Activity");
                }
                host.g.startActivity(alipayIntent, null);
            } else if (viewId == R.id.tv_support_save_qr_code) {
                final ContentResolver resolver = B().getContentResolver();
                final String dirName = StringDecoder.decode(new byte[]{}, new byte[]{});
                final String fileName = StringDecoder.decode(new byte[]{}, new byte[]{});
                final String mimeType = StringDecoder.decode(new byte[]{}, new byte[]{});
                final ContentValues values = new ContentValues();
                values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileName);
                values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mimeType);
                values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Environment.DIRECTORY_PICTURES + File.separator + dirName);
                final String qrFullPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + dirName + File.separator + fileName;
                final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // look for an image saved earlier so it is overwritten instead of duplicated
                androidx.activity.result.c_2 saveUri = null;
                try (Cursor query = resolver.query(uri, new String[]{}, StringDecoder.decode(new byte[]{}, new byte[]{}) + Environment.DIRECTORY_PICTURES + File.separator + dirName + File.separator + StringDecoder.decode(new byte[]{}, new byte[]{}) + StringDecoder.decode(new byte[]{}, new byte[]{}) + StringDecoder.decode(new byte[]{}, new byte[]{}) + fileName + StringDecoder.decode(new byte[]{}, new byte[]{}), null, null)) {
                    if (query != null && query.getCount() > 0) {
                        if (query.moveToFirst()) {
                            long id = query.getLong(query.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, new byte[]{})));
                            String name = query.getString(query.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, new byte[]{})));
                            String directory = query.getString(query.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, new byte[]{})));
                            saveUri = new androidx.activity.result.c_2(directory + File.separator + name, ContentUris.withAppendedId(uri, id), 16, false);
                        } else {
                            String message = StringDecoder.decode(new byte[]{}, new byte[]{});
                            Logger.log('W', "", message);
                            Log.w("", message);
                        }
                    } else {
                        String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + (query == null ? StringDecoder.decode(new byte[]{}, new byte[]{}) : "");
                        Logger.log('E', "", message);
                        Log.e("", message);
                    }
                }
                Uri existingUri;
                final androidx.activity.result.c_2 finalSaveUriPair;
                if (saveUri != null && (existingUri = (Uri) saveUri.h) != null) {
                    finalSaveUriPair = new androidx.activity.result.c_2(qrFullPath, existingUri, 16, false);
                } else {
                    finalSaveUriPair = new androidx.activity.result.c_2(qrFullPath, resolver.insert(uri, values), 16, false);
                }
                Uri targetUri = (Uri) finalSaveUriPair.h;
                if (targetUri != null) {
                    try (OutputStream outputStream = resolver.openOutputStream(targetUri)) {
                        if (outputStream != null) {
                            Bitmap bitmap = BitmapFactory.decodeResource(C().getResources(), R.drawable.donate);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            Toast.makeText(C(), C().getString(R.string.thank_u_support_save_path_arg1s, (String) finalSaveUriPair.g), Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException e) {
                        // saving the QR code is best effort
                    }
                }
            }
            L();
        }
    }
}
