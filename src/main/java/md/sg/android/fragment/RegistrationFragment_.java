/*
 * Subclass that binds RegistrationFragment's view fields and forwards view events to its handlers.
 * onCreate registers this fragment with its own OnViewChangedNotifier, and onCreateView keeps the
 * root view so internalFindViewById can search it. onViewCreated then fires onViewChanged, which
 * looks up each view by id, attaches click, touch, focus and text listeners, and finally calls
 * init(). onDestroyView clears every reference, and FragmentBuilder_ creates instances carrying
 * arguments.
 */
package md.sg.android.fragment;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import md.sg.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegistrationFragment_ extends RegistrationFragment implements HasViews, OnViewChangedListener {
  /**
   * Root view between onCreateView and onDestroyView; while it is null every lookup returns null.
   */
  private View contentView_;
  /**
   * Per-instance notifier that collects listeners registered during onCreate and fires them once
   * the view exists.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override()
  public void onCreate(Bundle savedInstanceState) {
    // The static registration in init_ goes to whichever notifier is current, so this instance's
    // notifier is installed around init_ and the previous one restored afterwards, keeping other
    // instances' registrations separate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override()
  public <T extends View> T internalFindViewById(int id) {
    // The unchecked cast trusts the caller to ask for the right view type for the id.
    return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
  }

  @Override()
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A view from the parent takes priority; otherwise the layout is inflated with attachToRoot
    // false, because the fragment framework attaches the returned view.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.registration_fragment_layout, container, false);
    }
    return contentView_;
  }

  @Override()
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping these references keeps the destroyed view hierarchy from being held by the
    // fragment; the fields are bound again in the next onViewChanged.
    contentView_ = null;
    registration_mainContainer = null;
    textViewRegistrationTitle = null;
    textViewRegistrationTitle2 = null;
    editTextName = null;
    editTextSurName = null;
    editTextCompany = null;
    textViewNext = null;
    textViewNextBottom = null;
    containerNextUnderLastEditText = null;
    containerNextBottom = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Registers into the notifier that onCreate made current, so the notification from
    // onViewCreated reaches this fragment.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override()
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The view now exists, so this triggers onViewChanged, which binds the fields and runs init.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Entry point for creating the fragment with arguments.
   */
  public static RegistrationFragment_.FragmentBuilder_ builder() {
    return new RegistrationFragment_.FragmentBuilder_();
  }

  @Override()
  public void onViewChanged(HasViews hasViews) {
    // Each field is looked up by its id in the content view; an id missing from the layout leaves
    // the field null.
    registration_mainContainer = ((ConstraintLayout) hasViews.internalFindViewById(R.id.registration_mainContainer));
    textViewRegistrationTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewRegistrationTitle));
    textViewRegistrationTitle2 = ((TextView) hasViews.internalFindViewById(R.id.textViewRegistrationTitle2));
    editTextName = ((TextView) hasViews.internalFindViewById(R.id.editTextName));
    editTextSurName = ((TextView) hasViews.internalFindViewById(R.id.editTextSurName));
    editTextCompany = ((TextView) hasViews.internalFindViewById(R.id.editTextCompany));
    textViewNext = ((TextView) hasViews.internalFindViewById(R.id.textViewNext));
    textViewNextBottom = ((TextView) hasViews.internalFindViewById(R.id.textViewNextBottom));
    containerNextUnderLastEditText = ((LinearLayout) hasViews.internalFindViewById(R.id.containerNextUnderLastEditText));
    containerNextBottom = ((LinearLayout) hasViews.internalFindViewById(R.id.containerNextBottom));
    {
      // Both next containers forward clicks to the same onClicked handler, and each listener is
      // attached only if the view was found.
      View view = hasViews.internalFindViewById(R.id.containerNextUnderLastEditText);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            RegistrationFragment_.this.onClicked(view);
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.containerNextBottom);
      if (view!= null) {
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            RegistrationFragment_.this.onClicked(view);
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.editTextName);
      if (view!= null) {
        // The handler's return value is passed through unchanged, and it is false, so the field
        // still processes the touch.
        view.setOnTouchListener(new View.OnTouchListener() {


          @Override
          public boolean onTouch(View view, MotionEvent event) {
            return RegistrationFragment_.this.onTouch(view);
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.editTextName);
      if (view!= null) {
        // Every focus change is forwarded; focusChanged itself ignores focus loss.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {


          @Override
          public void onFocusChange(View view, boolean hasFocus) {
            RegistrationFragment_.this.focusChanged(view, hasFocus);
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.editTextSurName);
      if (view!= null) {
        view.setOnTouchListener(new View.OnTouchListener() {


          @Override
          public boolean onTouch(View view, MotionEvent event) {
            return RegistrationFragment_.this.onTouch(view);
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.editTextSurName);
      if (view!= null) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {


          @Override
          public void onFocusChange(View view, boolean hasFocus) {
            RegistrationFragment_.this.focusChanged(view, hasFocus);
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.editTextCompany);
      if (view!= null) {
        view.setOnTouchListener(new View.OnTouchListener() {


          @Override
          public boolean onTouch(View view, MotionEvent event) {
            return RegistrationFragment_.this.onTouch(view);
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.editTextCompany);
      if (view!= null) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {


          @Override
          public void onFocusChange(View view, boolean hasFocus) {
            RegistrationFragment_.this.focusChanged(view, hasFocus);
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.editTextName);
      if (view!= null) {
        ((TextView) view).addTextChangedListener(new TextWatcher() {


          @Override
          public void afterTextChanged(Editable editable) {
            RegistrationFragment_.this.afterTextChanged();
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.editTextSurName);
      if (view!= null) {
        ((TextView) view).addTextChangedListener(new TextWatcher() {


          @Override
          public void afterTextChanged(Editable editable) {
            RegistrationFragment_.this.afterTextChanged();
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
          }

        }
        );
      }
    }
    {
      View view = hasViews.internalFindViewById(R.id.editTextCompany);
      if (view!= null) {
        ((TextView) view).addTextChangedListener(new TextWatcher() {


          @Override
          public void afterTextChanged(Editable editable) {
            RegistrationFragment_.this.afterTextChanged();
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
          }

        }
        );
      }
    }
    // init runs last so buildGUI and initLogic see every field bound; initLogic then adds the
    // editor-action and key listeners alongside the ones attached above.
    init();
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<RegistrationFragment_.FragmentBuilder_, RegistrationFragment>
  {


    @Override()
    public RegistrationFragment build() {
      // Builds the subclass rather than RegistrationFragment so the wiring above takes effect,
      // handing over the arguments collected by the builder.
      RegistrationFragment_ fragment_ = new RegistrationFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
