/*
 * Builds two support screens: a Material alert showing author, chat group, project link and
 * version lines, and a bottom sheet whose buttons either launch an external payment app or save a
 * bundled QR image into shared Pictures storage. showSupportDialog shows the alert over a
 * MainActivity. isChineseLocale compares only the default locale's language, and it gates both the
 * clickable author span and shouldShow. Every URL, intent field, media column and format string is
 * produced by StringDecoder at runtime. buildLinkHtml joins text and url into a string that
 * callers pass to Html.fromHtml. The bottom sheet dismisses itself after every click, whether or
 * not its action succeeded.
 */
package com.dorrirel.activitystartmanager;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

import log.Logger;
import util.StringDecoder;

public final class SupportDialogFragment extends DialogFragment {
    public static final String TAG = "SupportDialogFragment";
    /**
     * Decoded once, when the class initializes; repositoryUrl feeds the project link and groupUrl
     * the chat group link built in onCreateDialog.
     */
    public static final String repositoryUrl = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String supportUrl = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String groupUrl = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Inflates the layout without a parent and checks the required views in order, breaking out at
     * the first one missing. If every view is found, it fills them and returns the built alert;
     * otherwise it throws a NullPointerException whose message ends with the missing view's
     * resource name.
     */
    @Override
    public final Dialog onCreateDialog(Bundle bundle){
        View view = requireActivity().getLayoutInflater().inflate(R.layout.statement_alert, null, false);
        // Holds the id of the view currently being checked, so a break reports exactly that view;
        // for example, a missing tv_chat_group leaves missingId at R.id.tv_chat_group.
        int missingId = R.id.support_saying2;
        // every view the layout requires has to be present
        lookup: {
            if (view.findViewById(R.id.support_saying2) == null) break lookup;
            missingId = R.id.tv_author;
            TextView tvAuthor = (TextView) view.findViewById(R.id.tv_author);
            if (tvAuthor == null) break lookup;
            missingId = R.id.tv_chat_group;
            TextView tvGroup = (TextView) view.findViewById(R.id.tv_chat_group);
            if (tvGroup == null) break lookup;
            missingId = R.id.tv_project_link;
            TextView tvProjectLink = (TextView) view.findViewById(R.id.tv_project_link);
            if (tvProjectLink == null) break lookup;
            missingId = R.id.tv_version;
            TextView version = (TextView) view.findViewById(R.id.tv_version);
            if (version == null) break lookup;
            // The root view itself is cast, so a layout whose root is not a LinearLayout fails
            // here with ClassCastException.
            LinearLayout linearLayout = (LinearLayout) view;
            MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(requireContext());
            alert.setTitle(R.string.support_me_title);
            alert.setView(linearLayout);
            if (isChineseLocale()){
                SpannableString authorSpan = new SpannableString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // The span covers characters 4 through 7 of the decoded author text, so that text
                // must be at least 8 characters long or setSpan throws. Outside the Chinese locale
                // the author view keeps its layout text.
                authorSpan.setSpan(new LinkClickSpan(this), 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvAuthor.setText(authorSpan);
                tvAuthor.setMovementMethod(LinkMovementMethod.getInstance());
            }
            tvProjectLink.setMovementMethod(LinkMovementMethod.getInstance());
            // Without the LinkMovementMethod set on the line above, the parsed links would render
            // but ignore taps.
            tvProjectLink.setText(Html.fromHtml(requireContext().getString(R.string.github_link) + buildLinkHtml(requireContext().getString(R.string.lsp_repository), repositoryUrl), Html.FROM_HTML_MODE_LEGACY));
            // Locale.ENGLISH keeps the number 26 in ASCII digits whatever the device locale; the
            // format receives three arguments.
            version.setText(String.format(Locale.ENGLISH, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), 26, StringDecoder.decode(new byte[]{}, new byte[]{})));
            tvGroup.setMovementMethod(LinkMovementMethod.getInstance());
            tvGroup.setText(Html.fromHtml(requireContext().getResources().getString(R.string.group) + buildLinkHtml(StringDecoder.decode(new byte[]{}, new byte[]{}), groupUrl), Html.FROM_HTML_MODE_LEGACY));
            // A null listener still closes the alert, because alert buttons dismiss the dialog by
            // default.
            alert.setPositiveButton(R.string.action_close, null);
            alert.setNegativeButton(R.string.thanks_for_support, new DialogClickRouter(4, this));
            return alert.create();
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}).concat(resourceName));
    }

    /**
     * Plain concatenation with no escaping: prefix, url, middle fragment, text, suffix. A url or
     * text containing markup characters changes how Html.fromHtml parses the result.
     */
    public static String buildLinkHtml(String text, String url) {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + url + StringDecoder.decode(new byte[]{}, new byte[]{}) + text + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static boolean isChineseLocale() {
        Locale currentLocale = Locale.getDefault();
        // Only languages are compared, so any country or script variant of the decoded language
        // matches.
        Locale chineseLocale = new Locale(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return currentLocale.getLanguage().equals(chineseLocale.getLanguage());
    }

    // the donation ways (Alipay, the chat group) serve Chinese users: only they get the dialog unasked
    public static boolean shouldShow() {
        return isChineseLocale();
    }

    public static void showSupportDialog(MainActivity mainActivity) {
        // show() commits a fragment transaction, so calling this after the activity has saved its
        // state throws IllegalStateException.
        new SupportDialogFragment().show(mainActivity.getSupportFragmentManager(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Bottom sheet offering the support actions; onClick picks the action by view id.
     */
    public static class SupportButtonsFragment extends BottomSheetDialogFragment implements View.OnClickListener {

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup buttons = (ViewGroup) inflater.inflate(R.layout.support_alert, container, false);
            // Only the layout's direct children get the listener; a clickable view nested deeper
            // would not react.
            for (int i = 0; i < buttons.getChildCount(); i++) {
                buttons.getChildAt(i).setOnClickListener(this);
            }
            return buttons;
        }


        @Override
        public final void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.tv_support_goto_alipay) {
                Intent alipayIntent = new Intent();
                // Setting the package restricts resolution to one app, so if that app is absent
                // startActivity throws and nothing opens.
                alipayIntent.setAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
                alipayIntent.setPackage(StringDecoder.decode(new byte[]{}, new byte[]{}));
                alipayIntent.setData(Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{})));
                try {
                    startActivity(alipayIntent);
                } catch (ActivityNotFoundException e) {
                    // the payment app is not installed
                }
            } else if (viewId == R.id.tv_support_save_qr_code) {
                final ContentResolver resolver = requireActivity().getContentResolver();
                final String dirName = StringDecoder.decode(new byte[]{}, new byte[]{});
                final String fileName = StringDecoder.decode(new byte[]{}, new byte[]{});
                final String mimeType = StringDecoder.decode(new byte[]{}, new byte[]{});
                final ContentValues values = new ContentValues();
                // The three values give the display name, MIME type and a relative path under
                // Pictures, used only when a new media row has to be inserted.
                values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileName);
                values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), mimeType);
                values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Environment.DIRECTORY_PICTURES + File.separator + dirName);
                // This absolute path is built only for the confirmation toast; the actual write
                // goes through the content URI.
                final String qrFullPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + dirName + File.separator + fileName;
                final Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // look for an image saved earlier so it is overwritten instead of duplicated
                Pair<String, Uri> saveUri = null;
                // The selection is concatenated from decoded fragments around the Pictures
                // relative path and the file name, with no selection arguments. A null cursor is
                // allowed, because try-with-resources skips closing a null resource.
                try (Cursor query = resolver.query(uri, new String[]{}, StringDecoder.decode(new byte[]{}, new byte[]{}) + Environment.DIRECTORY_PICTURES + File.separator + dirName + File.separator + StringDecoder.decode(new byte[]{}, new byte[]{}) + StringDecoder.decode(new byte[]{}, new byte[]{}) + StringDecoder.decode(new byte[]{}, new byte[]{}) + fileName + StringDecoder.decode(new byte[]{}, new byte[]{}), null, null)) {
                    if (query != null && query.getCount() > 0) {
                        if (query.moveToFirst()) {
                            // getColumnIndexOrThrow throws IllegalArgumentException if the cursor
                            // lacks a named column; the row id is appended to the collection URI
                            // to address that existing image.
                            long id = query.getLong(query.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, new byte[]{})));
                            String name = query.getString(query.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, new byte[]{})));
                            String directory = query.getString(query.getColumnIndexOrThrow(StringDecoder.decode(new byte[]{}, new byte[]{})));
                            saveUri = new Pair<>(directory + File.separator + name, ContentUris.withAppendedId(uri, id));
                        } else {
                            String message = StringDecoder.decode(new byte[]{}, new byte[]{});
                            Logger.log('W', "", message);
                            Log.w("", message);
                        }
                    } else {
                        // Covers both a null cursor and zero matches; the extra decoded suffix is
                        // appended only in the null case.
                        String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + (query == null ? StringDecoder.decode(new byte[]{}, new byte[]{}) : "");
                        Logger.log('E', "", message);
                        Log.e("", message);
                    }
                }
                Uri existingUri;
                final Pair<String, Uri> finalSaveUriPair;
                // An existing row is reused; otherwise a new row is inserted. Either way the
                // pair's path is qrFullPath, so the toast shows the same path in both cases.
                if (saveUri != null && (existingUri = saveUri.second) != null) {
                    finalSaveUriPair = new Pair<>(qrFullPath, existingUri);
                } else {
                    finalSaveUriPair = new Pair<>(qrFullPath, resolver.insert(uri, values));
                }
                Uri targetUri = finalSaveUriPair.second;
                // insert can return null; then nothing is written and no toast appears.
                if (targetUri != null) {
                    try (OutputStream outputStream = resolver.openOutputStream(targetUri)) {
                        if (outputStream != null) {
                            Bitmap bitmap = BitmapFactory.decodeResource(requireContext().getResources(), R.drawable.donate);
                            // Quality 100 is the highest JPEG setting; the toast is shown only
                            // after compress has run on a non-null stream.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            Toast.makeText(requireContext(), requireContext().getString(R.string.thank_u_support_save_path_arg1s, finalSaveUriPair.first), Toast.LENGTH_LONG).show();
                        }
                    } catch (IOException e) {
                        // saving the QR code is best effort
                    }
                }
            }
            // Reached for every click, including unknown ids, a failed launch or a failed save.
            dismiss();
        }
    }
}
