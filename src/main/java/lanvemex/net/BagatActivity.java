/*
 * Screen for one 9-digit mobile number: it lists the number's active offers, loads the offers that
 * can be bought, subscribes, renews or removes an offer, bills an amount, and runs a three-step
 * balance check. Each action validates the number, then posts to a server action through getData
 * with a type tag, and proccessFinish parses the JSON reply and branches on that tag. Some replies
 * start the next request themselves: a querybagat success stores typePaid and calls getDataBagat,
 * and querybalancefs leads to billbalancefs, then querybalancefst. Fields such as resultDesc,
 * keyBagaClicked, currBalance and keysOffers carry state between these callbacks.
 */
package lanvemex.net;

import lanvemex.net.mClassess.GenericFunc;
import lanvemex.net.mClassess.getData;
import lanvemex.net.mClassess.intefraceAsync;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BagatActivity extends AppCompatActivity implements intefraceAsync {

	public TextView txtResponsebaga;
	public TextView txtStatusMobile;
	public Spinner listOffers;
	public EditText txtAmount;
	public Button btnQuery;
	public Button btnBill;
	public LinearLayout listQueryBagat;
	public LinearLayout linactions;
	public Button btnQuerybagat;
	/**
	 * Holds the offer id of the row whose cancel label was tapped, with linClicked pointing at
	 * that row; setResponceActionBaga reads both and resets this after every actionbaga reply.
	 */
	public String keyBagaClicked = "";
	public LinearLayout linClicked;
	/**
	 * Filled from "typepaid1" in a successful querybagat reply and sent by getDataBagat, so it
	 * stays empty until the first query succeeds.
	 */
	public String typePaid = "";
	public RadioGroup radibagats;
	public EditText numbertel;
	public String resultDesc = "";
	/**
	 * currBalance is read at the first step of the balance check and newBalance at the last;
	 * proccessFinish compares them as strings.
	 */
	public String currBalance = "";
	public String newBalance = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bagat);
		setDefault();
	}

	/**
	 * A number passes only if it is non-empty, numeric as judged by GenericFunc and exactly 9
	 * characters; "12345678" fails on length.
	 */
	public void queryBagat(View view) {
		String _mobile = numbertel.getText().toString();
		if (_mobile.equals("") || !GenericFunc.isNumeric(_mobile) || _mobile.length() != 9) {
			txtResponsebaga.setText("قم بكتابة رقم التلفون بشكل صحيح");
		} else {
			txtResponsebaga.setText("جاري التحميل...");
			HashMap<String, String> _paramsPost = new HashMap<>();
			_paramsPost.put("mobile", _mobile);
			String[] _url = GenericFunc.paramsPost("actions/queryOffer", "POST");
			getData _getDataAsync = new getData(this, _paramsPost, "querybagat");
			_getDataAsync.delegate = this;
			_getDataAsync.execute(_url);
		}
	}

	/**
	 * Must run before any other method, since every view field stays null until here;
	 * btnQuerybagat and btnQuery are both looked up from R.id.btnQuery.
	 */
	public void setDefault() {
		radibagats = findViewById(R.id.radibagats);
		numbertel = findViewById(R.id.numbertel);
		btnQuerybagat = findViewById(R.id.btnQuery);
		listQueryBagat = findViewById(R.id.listQueryBagat);
		txtResponsebaga = findViewById(R.id.txtResponsebaga);
		txtStatusMobile = findViewById(R.id.txtStatusMobile);
		listOffers = findViewById(R.id.listOffers);
		linactions = findViewById(R.id.linactions);
		txtAmount = findViewById(R.id.amount);
		btnBill = findViewById(R.id.btnBill);
		btnQuery = findViewById(R.id.btnQuery);
	}

	/**
	 * Called from proccessFinish after a successful querybagat reply, so typePaid has already been
	 * set from that reply.
	 */
	public void getDataBagat() {
		String _mobile = numbertel.getText().toString();
		if (_mobile.equals("") || !GenericFunc.isNumeric(_mobile) || _mobile.length() != 9) {
			txtResponsebaga.setText("قم بكتابة رقم التلفون بشكل صحيح");
		} else {
			txtResponsebaga.setText("جاري التحميل...");
			HashMap<String, String> _paramsPost = new HashMap<>();
			_paramsPost.put("mobile", _mobile);
			_paramsPost.put("typepaid", this.typePaid);
			String[] _url = GenericFunc.paramsPost("actions/getDataOffers", "POST");
			getData _getDataAsync = new getData(this, _paramsPost, "getDataBagat");
			_getDataAsync.delegate = this;
			_getDataAsync.execute(_url);
		}
	}

	/**
	 * Starts the balance check chain: querybalancefs, then a bill of amount "2", then
	 * querybalancefst.
	 */
	public void checkSolfa(View view) {
		queryBalanceForSolfa("querybalancefs");

	}

	/**
	 * The type argument picks the chain step, querybalancefs or querybalancefst. Both buttons are
	 * disabled here, and the end of proccessFinish enables them again.
	 */
	public void queryBalanceForSolfa(String type) {
		String _mobile = numbertel.getText().toString();
		if (_mobile.equals("")) {
			GenericFunc.alert(this, "", "قم بكتابة رقم التلفون");
		} else if (_mobile.length() != 9) {
			GenericFunc.alert(this, "", "رقم التلفون يجب ان يكون تسعة ارقام فقط!");
		} else if (!GenericFunc.isNumeric(_mobile)) {
			GenericFunc.alert(this, "", "رقم التلفون يجب ان يكون ارقام فقط!");
		} else {
			txtResponsebaga.setText("انتظر قليلاً...");
			btnQuery.setEnabled(false);
			btnBill.setEnabled(false);
			HashMap<String, String> _paramsPost = new HashMap<>();
			_paramsPost.put("mobile", _mobile);
			String[] _url = GenericFunc.paramsPost("actions/queryBalance", "POST");
			getData _getDataAsync = new getData(this, _paramsPost, type);
			_getDataAsync.delegate = this;
			_getDataAsync.execute(_url);
		}
	}

	/**
	 * action is one of "New", "Renew" or "Remove", sent with the offer key to actions/actionOffer
	 * under the tag actionbaga.
	 */
	public void actionBaga(String action, String keybaga) {
		String _mobile = numbertel.getText().toString();
		if (_mobile.equals("") || !GenericFunc.isNumeric(_mobile) || _mobile.length() != 9) {
			txtResponsebaga.setText("قم بكتابة رقم التلفون بشكل صحيح");
		} else {
			txtResponsebaga.setText("جاري تنفيذ العملية...");
			HashMap<String, String> _paramsPost = new HashMap<>();
			_paramsPost.put("action", action);
			_paramsPost.put("bagakey", keybaga);
			_paramsPost.put("mobile", _mobile);
			String[] _url = GenericFunc.paramsPost("actions/actionOffer", "POST");
			getData _getDataAsync = new getData(this, _paramsPost, "actionbaga");
			_getDataAsync.delegate = this;
			_getDataAsync.execute(_url);
		}
	}

	/**
	 * Checks run in order, so only the first failure is reported. The amount is rejected when it
	 * is empty, exactly "0" or not numeric.
	 */
	public void billBalance(View view) {
		String _mobile = numbertel.getText().toString();
		String _amount = txtAmount.getText().toString();
		if (_mobile.equals("")) {
			GenericFunc.alert(this, "", "قم بكتابة رقم التلفون");
		} else if (_mobile.length() != 9) {
			GenericFunc.alert(this, "", "رقم التلفون يجب ان يكون تسعة ارقام فقط!");
		} else if (!GenericFunc.isNumeric(_mobile)) {
			GenericFunc.alert(this, "", "رقم التلفون يجب ان يكون ارقام فقط!");
		} else if (_amount.equals("")) {
			GenericFunc.alert(this, "", "قم بكتابة المبلغ");
		} else if (_amount.equals("0")) {
			GenericFunc.alert(this, "", "المبلغ غير صحيح");
		} else if (!GenericFunc.isNumeric(_amount)) {
			GenericFunc.alert(this, "", "المبلغ غير صحيح");
		} else {
			txtResponsebaga.setText("انتظر قليلاً...");
			btnBill.setEnabled(false);
			HashMap<String, String> _paramsPost = new HashMap<>();
			_paramsPost.put("mobile", _mobile);
			_paramsPost.put("amount", _amount);
			String[] _url = GenericFunc.paramsPost("actions/billBalance", "POST");
			getData _getDataAsync = new getData(this, _paramsPost, "billbalance");
			_getDataAsync.delegate = this;
			_getDataAsync.execute(_url);
		}

	}

	/**
	 * Parallel arrays indexed by spinner position; index 0 holds a placeholder entry with key "0",
	 * so real offers start at 1.
	 */
	public String[] keysOffers;
	public String[] valuesOffers;
	public String[] pricesOffers;

	/**
	 * Example: two offers give arrays of length 3, where position 1 holds the first offer's key,
	 * its label "name / price" and its price. An empty list leaves only the placeholder in the
	 * spinner.
	 */
	public void fillListBagat(ArrayList<HashMap<String, String>> data) {
		keysOffers = new String[data.size() + 1];
		valuesOffers = new String[data.size() + 1];
		pricesOffers = new String[data.size() + 1];
		keysOffers[0] = "0";
		valuesOffers[0] = "اختر الباقة";
		pricesOffers[0] = "0";
		int i = 1;
		if (data.size() > 0) {
			for (int r = 0; r < data.size(); r++) {
				HashMap<String, String> mapbaga = data.get(r);
				String _bagaKey = mapbaga.get("baga_key");
				String _bagaName = mapbaga.get("baga_arname");
				String _bagaPrice = mapbaga.get("baga_price");
				String _str = _bagaName + " / " + _bagaPrice;
				valuesOffers[i] = _str;
				keysOffers[i] = _bagaKey;
				pricesOffers[i] = _bagaPrice;
				i = i + 1;
			}
		}
		ArrayAdapter<String> productAdapter = new ArrayAdapter<>(this,
				R.layout.support_simple_spinner_dropdown_item, valuesOffers);
		listOffers.setAdapter(productAdapter);
		listOffers.setVisibility(View.VISIBLE);
	}

	/**
	 * The list index picks the action: 0 is New, 1 is Renew, 2 is Remove, each sent with the
	 * captured key.
	 */
	public void showDialog(final String keybaga) {
		AlertDialog.Builder b = new AlertDialog.Builder(BagatActivity.this);
		String array[] = new String[] { "جديد", "تجديد", "الغاء" };
		b.setItems(array, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					actionBaga("New", keybaga);
					break;
				case 1:
					actionBaga("Renew", keybaga);
					break;
				case 2:
					actionBaga("Remove", keybaga);
					break;
				}
			}
		});
		b.show();
	}

	public void newOffer(View view) {
		// A position below 1 means the placeholder is selected, or nothing is (-1); only positions
		// 1 and up map to real keys.
		int sposition = listOffers.getSelectedItemPosition();
		if (sposition < 1) {
			GenericFunc.alert(this, "", "اختر الباقة");
			return;
		}
		String offerKey = keysOffers[sposition];
		actionBaga("New", offerKey);
	}

	public void renewOffer(View view) {
		int sposition = listOffers.getSelectedItemPosition();
		if (sposition < 1) {
			GenericFunc.alert(this, "", "اختر الباقة");
			return;
		}
		String offerKey = keysOffers[sposition];
		actionBaga("Renew", offerKey);
	}

	public void removeOffer(View view) {
		int sposition = listOffers.getSelectedItemPosition();
		if (sposition < 1) {
			GenericFunc.alert(this, "", "اختر الباقة");
			return;
		}
		String offerKey = keysOffers[sposition];
		actionBaga("Remove", offerKey);
	}

	// process backgroud
	@Override
	public void proccessInBackground(String typeProccess, String rDesc) {
		this.resultDesc = rDesc;
	}

	// Result Query Bagat
	public void resultQueryBagat(ArrayList<HashMap<String, String>> data) {
		// Rebuilds the active-offer list, one bordered row per offer holding a text line and a
		// cancel label. bagaKey and lin are final so the click listener of each row keeps its own
		// values.
		listQueryBagat.removeAllViews();
		for (HashMap<String, String> map : data) {
			final String bagaKey = map.get("offerId");
			String bagaName = map.get("offerName");
			String offerStartDate = map.get("offerStartDate");
			String offerEndDate = map.get("offerEndDate");

			final LinearLayout lin = new LinearLayout(BagatActivity.this);
			lin.setOrientation(LinearLayout.VERTICAL);

			TextView txt = new TextView(BagatActivity.this);
			final TextView txtAction = new TextView(BagatActivity.this);
			txtAction.setTextColor(Color.parseColor("#e20b4a"));

			String _str = bagaName + " / Start date:" + offerStartDate + " / End date: " + offerEndDate;
			txt.setText(_str);
			txtAction.setTag(bagaKey);
			txtAction.setText("الغاء");
			lin.addView(txt);
			lin.addView(txtAction);
			lin.setBackgroundResource(R.drawable.bordershape);
			txtAction.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// TEXTVIEW Clicked
					if (bagaKey != null) {
						actionBaga("Remove", bagaKey);
						// Recording the key and row lets a successful reply hide exactly this row.
						keyBagaClicked = bagaKey;
						linClicked = lin;
					} else {
						txtResponsebaga.setText("خطاء");
					}
				}
			});

			listQueryBagat.addView(lin);
		}
		txtResponsebaga.setText("");

	}

	/**
	 * A row is hidden only when the reply succeeded and the request came from a row tap. Spinner
	 * actions leave keyBagaClicked empty, so they hide nothing.
	 */
	public void setResponceActionBaga(String result, boolean success) {
		txtResponsebaga.setText(result);
		if (success) {
			if (!keyBagaClicked.equals("")) {
				linClicked.setVisibility(View.GONE);
			}
		}
		keyBagaClicked = "";
	}

	/**
	 * Same checks as billBalance, but the amount comes from the chain ("2") and the reply is
	 * tagged billbalancefs so the chain can continue.
	 */
	public void billBalancefs(String amount) {
		String _mobile = numbertel.getText().toString();
		if (_mobile.equals("")) {
			GenericFunc.alert(this, "", "قم بكتابة رقم التلفون");
		} else if (_mobile.length() != 9) {
			GenericFunc.alert(this, "", "رقم التلفون يجب ان يكون تسعة ارقام فقط!");
		} else if (!GenericFunc.isNumeric(_mobile)) {
			GenericFunc.alert(this, "", "رقم التلفون يجب ان يكون ارقام فقط!");
		} else if (amount.equals("")) {
			GenericFunc.alert(this, "", "قم بكتابة المبلغ");
		} else if (amount.equals("0")) {
			GenericFunc.alert(this, "", "المبلغ غير صحيح");
		} else if (!GenericFunc.isNumeric(amount)) {
			GenericFunc.alert(this, "", "المبلغ غير صحيح");
		} else {
			txtResponsebaga.setText("انتظر قليلاً...");
			btnQuery.setEnabled(false);
			btnBill.setEnabled(false);
			HashMap<String, String> _paramsPost = new HashMap<>();
			_paramsPost.put("mobile", _mobile);
			_paramsPost.put("amount", amount);
			String[] _url = GenericFunc.paramsPost("actions/billBalance", "POST");
			getData _getDataAsync = new getData(this, _paramsPost, "billbalancefs");
			_getDataAsync.delegate = this;
			_getDataAsync.execute(_url);
		}
	}

	// Get data
	@Override
	public void proccessFinish(String _jResults, String type) {
		// Whatever _msg holds at the end is written to the response text; an empty value leaves
		// the current text in place.
		String _msg = "";
		try {
			JSONObject _jbObject = new JSONObject(_jResults);
			String _resultCode = _jbObject.getString("resultCode");
			this.resultDesc = _jbObject.getString("resultDesc");
			_msg = this.resultDesc;
			if (_resultCode.equals("0")) {
				// Each offer object becomes a string map of its keys. A key whose value cannot be
				// read is skipped, and the map list fills the spinner.
				if (type.equals("getDataBagat")) {
					JSONArray jr = _jbObject.getJSONArray("offers");
					ArrayList<HashMap<String, String>> _dataBaga = new ArrayList<>();
					for (int idata = 0; idata < jr.length(); idata++) {
						JSONObject jodata = jr.getJSONObject(idata);
						HashMap<String, String> map = new HashMap<String, String>();
						Iterator<String> iter = jodata.keys();
						while (iter.hasNext()) {
							String key = iter.next();
							try {
								Object value = jodata.get(key);
								String val = null;
								if (value != null) {
									val = value.toString();
								}
								map.put(key, val);
							} catch (JSONException e) {
								// Something went wrong!
							}
						}
						_dataBaga.add(map);
					}
					if (_dataBaga.size() > 0) {
						txtResponsebaga.setText("");
					}
					fillListBagat(_dataBaga);
				}
				if (type.equals("billbalance")) {
					txtResponsebaga.setText(_jbObject.getString("resultDesc"));
				}
				// Values here default to "" rather than null. The list is cleared even when no
				// offers come back.
				if (type.equals("querybagat")) {
					JSONArray jr = _jbObject.getJSONArray("offers");
					ArrayList<HashMap<String, String>> _dataQueryBaga = new ArrayList<>();
					for (int idata = 0; idata < jr.length(); idata++) {
						JSONObject jodata = jr.getJSONObject(idata);
						HashMap<String, String> map = new HashMap<String, String>();
						Iterator<String> iter = jodata.keys();
						while (iter.hasNext()) {
							String key = iter.next();
							try {
								Object value = jodata.get(key);
								String val = "";
								if (value != null) {
									val = value.toString();
								}
								map.put(key, val);
							} catch (JSONException e) {
								// Something went wrong!
							}
						}
						_dataQueryBaga.add(map);
					}
					listQueryBagat.removeAllViews();
					if (_dataQueryBaga.size() > 0) {
						resultQueryBagat(_dataQueryBaga);
					}

					// typePaid must be set before getDataBagat, which sends it.
					this.typePaid = _jbObject.getString("typepaid1");
					txtStatusMobile.setText(_jbObject.getString("balance"));
					getDataBagat();
				}
				if (type.equals("actionbaga")) {
					setResponceActionBaga(_msg, true);
				}
				// The balance is taken from resultDesc after the first colon, with a fixed word
				// removed and spaces trimmed; e.g. "label: 150 " splits into cuts[1] = " 150 ",
				// which gives "150". The chain then bills "2".
				if (type.equals("querybalancefs")) {
					String _balanceText = _jbObject.getString("resultDesc");
					String[] cuts = _balanceText.split(":");
					if (cuts[1] != null) {
						currBalance = cuts[1].replace("النوع", "").trim();
					}
					billBalancefs("2");
					resultDesc = "انتظر قليلاً...";
				}
				if (type.equals("billbalancefs")) {
					queryBalanceForSolfa("querybalancefst");
					resultDesc = "انتظر قليلاً...";
				}
				if (type.equals("querybalancefst")) {
					String _balanceText = _jbObject.getString("resultDesc");
					String[] cuts = _balanceText.split(":");
					if (cuts[1] != null) {
						newBalance = cuts[1].replace("النوع", "").trim();
					}

					// Example: currBalance "150" and newBalance "152" differ and select the first
					// message; equal strings select the second.
					if (!newBalance.equals(currBalance)) {
						resultDesc = "الرقم غير متسلف";
					} else {
						resultDesc = "الرقم متسلف";
					}
					// Copied into _msg so this verdict, not the server text, is what gets shown.
					_msg = resultDesc;

				}
			} else {
				if (type.equals("actionbaga")) {
					setResponceActionBaga(_msg, false);
				}
				if (type.equals("querybagat")) {
					txtResponsebaga.setText(_msg);
				}
				if (type.equals("billbalance")) {
					txtResponsebaga.setText(_jbObject.getString("resultDesc"));
				}

			}
		} catch (Exception _ex) {
			_msg = "خطأ اثناء قراءة البيانات";
		}
		if (!_msg.equals("")) {
			txtResponsebaga.setText(_msg);
		}
		// Runs after every reply, success or not, so the lists become visible and the buttons
		// disabled by earlier requests are enabled again.
		listOffers.setVisibility(View.VISIBLE);
		linactions.setVisibility(View.VISIBLE);
		btnBill.setEnabled(true);
		btnQuery.setEnabled(true);
		btnQuerybagat.setEnabled(true);
	}

}
