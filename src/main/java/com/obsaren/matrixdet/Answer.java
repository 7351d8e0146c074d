/*
 * Shows a grid of numeric fields for a square matrix of size 2 to 6 and, on request, shows its
 * determinant. The spinner listener rebuilds the grid into the shared text array and records the
 * chosen position in currentPos. calculating reads currentPos to decide how many cells to parse
 * and which formula to use: closed forms for sizes 2 and 3, elimination in gauss for 4 to 6. Two
 * values kept in the activity's preferences, a start count and a show flag, decide whether picking
 * a size also opens a dialog whose positive button opens the app's store page.
 */
package com.obsaren.matrixdet;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class Answer extends Fragment implements View.OnClickListener {

    /**
     * Result of the last calculation, read by the formatting step at the end of calculating.
     */
    double det;
    Spinner spinner;
    Button calculateBut, clearBut;
    /**
     * Only the top-left n by n cells belong to the current grid; cells beyond it can still hold
     * fields from an earlier, larger grid that are no longer in the layout.
     */
    TextInputEditText[][] text;
    /**
     * An index here equals the spinner position. clearing matches these exact strings, so renaming
     * a label makes it pick n = 0 and clear nothing.
     */
    final String[] data = {"2X2", "3X3", "4X4", "5X5", "6X6"};
    ArrayAdapter<String> adapter;
    /**
     * Spinner position 0 to 4, set by the listener; the matrix size is currentPos + 2.
     */
    int currentPos;
    TextView answer;
    /**
     * Persisted count of process starts; the dialog is offered only while it is above 3.
     */
    int startCount;
    /**
     * Persisted flag; set to false once the user picks rate or never, after which the dialog is
     * not offered again.
     */
    boolean isShow;
    SharedPreferences myPref;
    TableLayout enterLay;
    /**
     * Static, so it survives view recreation within one process but starts false again in a new
     * process; this is what limits counting to once per start.
     */
    static boolean isStart;

    /**
     * Writes both persisted values together; commit writes synchronously before returning.
     */
    private void save() {
        myPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor myEdit = myPref.edit();
        myEdit.putBoolean("isShow", isShow);
        myEdit.putInt("startCount", startCount);
        myEdit.commit();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_answer, null);

        spinner = view.findViewById(R.id.spinner);
        enterLay = view.findViewById(R.id.enterLay);
        calculateBut = view.findViewById(R.id.calculateBut);
        clearBut = view.findViewById(R.id.clearBut);
        calculateBut.setOnClickListener(this);
        clearBut.setOnClickListener(this);
        answer = view.findViewById(R.id.det);
        // Allocated at the largest size once, so every grid size can reuse the same array.
        text = new TextInputEditText[6][6];
        answer.setText(getString(R.string.defaultDet) + " '" + getString(R.string.calculate) + "'");
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Starts on 3X3. The listener set below still receives this initial selection once the
        // spinner is laid out, and that call builds the first grid.
        spinner.setSelection(1);
        myPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        startCount = myPref.getInt("startCount", 0);
        // Count each process start only once, not every time the view is recreated
        if (!isStart) {
            startCount++;
            isStart = true;
        }
        // Defaults to true, so a fresh install may be offered the dialog once the count passes 3.
        isShow = myPref.getBoolean("isShow", true);
        // Persists the incremented count immediately rather than waiting for a later save.
        save();

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // A fresh params object per selection is shared by every row and field of the new
                // grid; weight 2 on each field splits a row's width evenly.
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 2f;
                currentPos = position;
                switch (position) {
                    case 0:
                        // Removes the old grid from the layout; the text array still points at
                        // those old fields until they are overwritten.
                        enterLay.removeAllViews();
                        for (int i = 0; i < 2; i++) {
                            LinearLayout linearLayout = new LinearLayout(getActivity());
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            // The 40-pixel side margins apply only to 2X2. 3X3 never calls
                            // setMargins, so because the params object is new on each selection it
                            // keeps zero margins.
                            layoutParams.setMargins(40, 3, 40, 3);
                            linearLayout.setLayoutParams(layoutParams);
                            enterLay.addView(linearLayout);
                            for (int j = 0; j < 2; j++) {
                                text[i][j] = new TextInputEditText(getActivity());
                                text[i][j].setLayoutParams(layoutParams);
                                // Accepts signed decimals, but partial input such as "-" or "."
                                // still fails to parse later and is reported through onClick.
                                text[i][j].setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                text[i][j].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                // Hints show 1-based coordinates, e.g. cell i=0, j=1 shows [1][2].
                                text[i][j].setHint("[" + (i + 1) + "][" + (j + 1) + "]");
                                linearLayout.addView(text[i][j]);
                            }
                        }
                        // Checked on every size change, including the initial selection, so once
                        // the count exceeds 3 the dialog can appear at startup.
                        if (isShow && startCount > 3)
                            rate();
                        break;
                    case 1:
                        enterLay.removeAllViews();
                        for (int i = 0; i < 3; i++) {
                            LinearLayout linearLayout = new LinearLayout(getActivity());
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout.setLayoutParams(layoutParams);
                            enterLay.addView(linearLayout);
                            for (int j = 0; j < 3; j++) {
                                text[i][j] = new TextInputEditText(getActivity());
                                text[i][j].setLayoutParams(layoutParams);
                                text[i][j].setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                text[i][j].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                text[i][j].setHint("[" + (i + 1) + "][" + (j + 1) + "]");
                                linearLayout.addView(text[i][j]);
                            }
                        }
                        if (isShow && startCount > 3)
                            rate();
                        break;
                    case 2:
                        enterLay.removeAllViews();
                        for (int i = 0; i < 4; i++) {
                            LinearLayout linearLayout = new LinearLayout(getActivity());
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            layoutParams.setMargins(0, 3, 0, 3);
                            linearLayout.setLayoutParams(layoutParams);
                            enterLay.addView(linearLayout);
                            for (int j = 0; j < 4; j++) {
                                text[i][j] = new TextInputEditText(getActivity());
                                text[i][j].setLayoutParams(layoutParams);
                                text[i][j].setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                text[i][j].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                text[i][j].setHint("[" + (i + 1) + "][" + (j + 1) + "]");
                                linearLayout.addView(text[i][j]);
                            }
                        }
                        if (isShow && startCount > 3)
                            rate();
                        break;
                    case 3:
                        enterLay.removeAllViews();
                        for (int i = 0; i < 5; i++) {
                            LinearLayout linearLayout = new LinearLayout(getActivity());
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            layoutParams.setMargins(0, 3, 0, 3);
                            linearLayout.setLayoutParams(layoutParams);
                            enterLay.addView(linearLayout);
                            for (int j = 0; j < 5; j++) {
                                text[i][j] = new TextInputEditText(getActivity());
                                text[i][j].setLayoutParams(layoutParams);
                                text[i][j].setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                text[i][j].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                text[i][j].setHint("[" + (i + 1) + "][" + (j + 1) + "]");
                                linearLayout.addView(text[i][j]);
                            }
                        }
                        if (isShow && startCount > 3)
                            rate();
                        break;
                    case 4:
                        enterLay.removeAllViews();
                        for (int i = 0; i < 6; i++) {
                            LinearLayout linearLayout = new LinearLayout(getActivity());
                            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                            layoutParams.setMargins(0, 3, 0, 3);
                            linearLayout.setLayoutParams(layoutParams);
                            enterLay.addView(linearLayout);
                            for (int j = 0; j < 6; j++) {
                                text[i][j] = new TextInputEditText(getActivity());
                                text[i][j].setLayoutParams(layoutParams);
                                text[i][j].setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                text[i][j].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                text[i][j].setHint("[" + (i + 1) + "][" + (j + 1) + "]");
                                linearLayout.addView(text[i][j]);
                            }
                        }
                        if (isShow && startCount > 3)
                            rate();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return view;
    }

    /**
     * The dialog cannot be dismissed without choosing one of its three buttons, and each button
     * persists its choice through save.
     */
    void rate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.ask)
                .setMessage(R.string.ask2)
                .setCancelable(false)
                .setIcon(R.drawable.icon)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String appPackageName = getActivity().getPackageName();
                        try {
                            // The market scheme opens the store app directly.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            // Fallback web address used when no installed app handles the market
                            // scheme.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        isShow = false;
                        save();
                        Toast.makeText(getActivity(), R.string.arigato, Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Puts the count back to 2. On the next process start it becomes 3, which
                        // offers nothing; on the start after that it becomes 4, and the dialog is
                        // offered again.
                        startCount = 2;
                        save();
                        dialog.cancel();
                    }
                })
                .setNeutralButton(R.string.never, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Same outcome as rating, but without opening the store.
                        isShow = false;
                        save();
                        Toast.makeText(getActivity(), ":(", Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    // Determinant by Gaussian elimination; each row swap flips the sign
    double gauss(double[][] a, int n) {
        // Counts row exchanges; an odd total negates the diagonal product.
        int swaps = 0;
        // Reduces the matrix in place to upper-triangular form, one column at a time; the caller's
        // array is overwritten.
        for (int i = 0; i < n - 1; i++) {
            for (int s = i + 1; s < n; s++) {
                // When the pivot is zero, the first row below with a nonzero entry in this column
                // is swapped up. If there is none, every entry below is zero as well, so the
                // division below is skipped and the zero pivot makes the result 0.
                if (a[i][i] == 0) {
                    for (int z = i + 1; z < n; z++) {
                        if (a[z][i] != 0) {
                            // Swaps whole rows, so the remaining elimination works on consistent
                            // rows.
                            for (int st = 0; st < n; st++) {
                                double tmp = a[i][st];
                                a[i][st] = a[z][st];
                                a[z][st] = tmp;
                            }
                            swaps++;
                            break;
                        }
                    }
                }
                if (a[s][i] != 0) {
                    // mult makes a[s][i] zero. Columns left of i are already zero in both rows, so
                    // the loop starts at i.
                    double mult = a[s][i] / a[i][i];
                    for (int j = i; j < n; j++) {
                        a[s][j] = a[s][j] - a[i][j] * mult;
                    }
                }
            }
        }
        // For [[0,2],[3,4]] one swap gives [[3,4],[0,2]], so the product is 6 and the returned
        // value is -6, which matches 0*4 - 2*3.
        double det = 1;
        for (int i = 0; i < n; i++) {
            det *= a[i][i];
        }
        if (swaps % 2 == 1) {
            return -det;
        } else {
            return det;
        }
    }

    /**
     * Takes the size from the spinner's label rather than from currentPos.
     */
    void clearing() {
        int n;
        switch (spinner.getSelectedItem().toString()) {
            case "2X2":
                n = 2;
                break;
            case "3X3":
                n = 3;
                break;
            case "4X4":
                n = 4;
                break;
            case "5X5":
                n = 5;
                break;
            case "6X6":
                n = 6;
                break;
            default:
                n = 0;
                break;
        }
        if (n != 0) {
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < n; j++) {
                    // Empties only the fields of the current n by n grid.
                    text[i][j].getText().clear();
                }
            }
            // Puts back the same prompt text that onCreateView shows at first.
            answer.setText(getString(R.string.defaultDet) + " '" + getString(R.string.calculate) + "'");
        }
    }

    /**
     * Each case reads an n by n grid. Empty cells count as 0 and are filled with "0" so the user
     * sees the value that was used. A parse failure throws out of this method after the earlier
     * blank cells have already been filled.
     */
    void calculating() {
        double[][] a;
        switch (currentPos) {
            case 0:
                a = new double[2][2];
                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < 2; j++) {
                        if (text[i][j].getText().toString().length() != 0) {
                            a[i][j] = Double.parseDouble(text[i][j].getText().toString());
                        } else {
                            a[i][j] = 0;
                            text[i][j].setText("0");
                        }
                    }
                }
                // Closed form ad - bc; for [[1,2],[3,4]] this gives 4 - 6 = -2.
                det = a[0][0] * a[1][1] - a[0][1] * a[1][0];
                break;
            case 1:
                a = new double[3][3];
                for (int i = 0; i < 3; i++) {
                    for (int j = 0; j < 3; j++) {
                        if (text[i][j].getText().toString().length() != 0) {
                            a[i][j] = Double.parseDouble(text[i][j].getText().toString());
                        } else {
                            a[i][j] = 0;
                            text[i][j].setText("0");
                        }
                    }
                }
                // Rule of Sarrus: three products along the diagonals minus three along the
                // anti-diagonals.
                det = a[0][0] * a[1][1] * a[2][2] + a[0][1] * a[1][2] * a[2][0] + a[0][2] * a[2][1] * a[1][0] - a[0][2] * a[1][1] * a[2][0] - a[0][0] * a[1][2] * a[2][1] - a[0][1] * a[1][0] * a[2][2];
                break;
            case 2:
                a = new double[4][4];
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 4; j++) {
                        if (text[i][j].getText().toString().length() != 0) {
                            a[i][j] = Double.parseDouble(text[i][j].getText().toString());
                        } else {
                            a[i][j] = 0;
                            text[i][j].setText("0");
                        }
                    }
                }
                // Sizes 4 to 6 use elimination; gauss may overwrite a, which is local to this
                // call.
                det = gauss(a, 4);
                break;
            case 3:
                a = new double[5][5];
                for (int i = 0; i < 5; i++) {
                    for (int j = 0; j < 5; j++) {
                        if (text[i][j].getText().toString().length() != 0) {
                            a[i][j] = Double.parseDouble(text[i][j].getText().toString());
                        } else {
                            a[i][j] = 0;
                            text[i][j].setText("0");
                        }
                    }
                }
                det = gauss(a, 5);
                break;
            case 4:
                a = new double[6][6];
                for (int i = 0; i < 6; i++) {
                    for (int j = 0; j < 6; j++) {
                        if (text[i][j].getText().toString().length() != 0) {
                            a[i][j] = Double.parseDouble(text[i][j].getText().toString());
                        } else {
                            a[i][j] = 0;
                            text[i][j].setText("0");
                        }
                    }
                }
                det = gauss(a, 6);
                break;
        }
        // Rounds to 6 decimal places with HALF_UP, then DecimalFormat drops trailing
        // zeros, so 2.5000001 shows as 2.5; new BigDecimal throws for NaN or infinity.
        answer.setText(getString(R.string.det) + " " + new DecimalFormat("#.######").format(new BigDecimal(det).setScale(6, RoundingMode.HALF_UP).stripTrailingZeros().doubleValue()));
    }

    /**
     * Dispatches on the clicked view's id. Both a bad parse and the BigDecimal failure for a
     * non-finite result surface as NumberFormatException, so either one shows the bad-input
     * message instead of a determinant.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.calculateBut) {
            try {
                calculating();
            } catch (NumberFormatException e) {
                answer.setText(R.string.badInput);
            }
        } else if (id == R.id.clearBut) {
            clearing();
        }
    }
}
