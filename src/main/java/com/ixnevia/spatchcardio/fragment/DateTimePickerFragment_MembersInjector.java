package com.ixnevia.spatchcardio.fragment;

import dagger.MembersInjector;

import com.ixnevia.spatchcardio.util.OverallCodes;
import com.ixnevia.spatchcardio.util.TimeFormatter;

import javax.inject.Provider;

/**
 * Provider names do not match their types, so go by the types: TimeFormatter goes to dateFormatter
 * and OverallCodes goes to settings.
 */
public final class DateTimePickerFragment_MembersInjector implements MembersInjector<DateTimePickerFragment> {
  private final Provider<TimeFormatter> spatchAppProvider;

  private final Provider<OverallCodes> settingsProvider;

  public DateTimePickerFragment_MembersInjector(Provider<TimeFormatter> spatchAppProvider, Provider<OverallCodes> settingsProvider) {
    this.spatchAppProvider = spatchAppProvider;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<DateTimePickerFragment> create(Provider<TimeFormatter> spatchAppProvider, Provider<OverallCodes> settingsProvider) {
    return new DateTimePickerFragment_MembersInjector(spatchAppProvider, settingsProvider);
  }

  @Override
  public void injectMembers(DateTimePickerFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.dateFormatter = spatchAppProvider.get();
    instance.settings = settingsProvider.get();
  }
}
