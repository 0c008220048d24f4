package com.lorvizo.czm.ui

import java.util.Locale

/**
 * Strings used when the local language is chosen, either explicitly or by the system locale
 * matching one of the codes in systemLanguageText. Every field must have a counterpart in
 * EnglishText, since both build the same AppText.
 */
private val LocalText = AppText(
    brandTagline = "Javni Wi-Fi pristupi",
    refresh = "Osvje\u017ei podatke",
    changeTheme = "Promijeni temu",
    privacy = "Privatnost i info",
    suggestPlace = "Predlo\u017ei lokal",
    searchPlaceholder = "Pretra\u017ei lokal, adresu ili SSID",
    allCategories = "Sve kategorije",
    verified = "Provjereno",
    stale = "Staro",
    pending = "\u010ceka",
    reported = "Prijavljeno",
    all = "Svi",
    waitingForVerification = "\u010ceka provjeru",
    reportProblem = "Prijavi neto\u010dnu \u0161ifru",
    whatIsWrong = "\u0160to nije to\u010dno?",
    reportPlaceholder = "Npr. \u0161ifra ne radi, SSID je drugi...",
    send = "Po\u0161alji",
    cancel = "Odustani",
    close = "Zatvori",
    ok = "U redu",
    map = "Mapa",
    ssidCopied = "SSID kopiran",
    passwordCopied = "\u0160ifra kopirana",
    copySsid = "Kopiraj SSID",
    copyPassword = "Kopiraj \u0161ifru",
    qrUnavailable = "QR kod trenutno nije mogu\u0107e generirati.",
    noResults = "Nema rezultata",
    changeSearchOrFilter = "Promijeni pretragu ili filter.",
    onlineJson = "online JSON",
    savedJson = "spremljeni JSON",
    localJson = "lokalni JSON",
    source = "Izvor",
    updated = "A\u017eurirano",
    onlineJsonUnavailable = "Online JSON nije dostupan. Koristi se zadnja spremljena baza.",
    localJsonUsed = "Koristi se lokalni JSON jer udaljeni izvor nije dostupan.",
    databaseUnavailable = "LorviZo baza je trenutno privremeno nedostupna.",
    openUpdate = "Otvori a\u017euriranje",
    lastChecked = "Zadnja provjera",
    staleRule = "provjera starija od 90 dana",
    suggestionFallback = "Nije prona\u0111ena email aplikacija.",
    mapFallback = "Nije prona\u0111ena aplikacija za mapu.",
    linkFallback = "Nije prona\u0111ena aplikacija za otvaranje linka.",
    sendEmail = "Po\u0161alji email",
    detailsCopied = "Podaci su kopirani u me\u0111uspremnik.",
    codeName = "LorviZo",
    privacyForeword = "Katalog javnih i odobrenih guest Wi-Fi pristupa.",
    privacyBullet1 = "Aplikacija \u010dita JSON bazu s GitHuba i \u010duva zadnju ispravnu bazu za rad bez interneta.",
    privacyBullet2 = "LorviZo ne tra\u017ei lokacijsku dozvolu i ne tra\u017ei korisni\u010dki ra\u010dun.",
    privacyBullet3 = "Firebase Analytics je uklju\u010den za osnovnu analitiku kori\u0161tenja i stabilnosti.",
    privacyBullet4 = "Prijedlozi i prijave \u0161alju se timu za ru\u010dnu provjeru prije objave u javnom JSON-u.",
    location = "Naziv lokala",
    city = "Grad",
    cityIsEmpty = "Grad",
    category = "Kategorija",
    address = "Adresa",
    password = "\u0160ifra",
    notEntered = "Nije uneseno",
    notApproved = "Bez odobrenja",
    report = "Prijavi",
    suggestionSources = "Lokal je odobrio javnu objavu guest Wi-Fi pristupa",
    suggestionOptional = "cafe, restaurant, hotel, public",
    themeSystem = "Tema: sistem",
    themeLight = "Tema: svijetla",
    themeDark = "Tema: tamna",
    languageSystem = "Jezik: sistem",
    languageLocal = "Jezik: lokalni",
    languageEnglish = "Jezik: English",
    updateAvailable = "Dostupna je nova verzija aplikacije.",
    update = "A\u017euriraj",
    category01 = "Kafi\u0107",
    category02 = "Restoran",
    category03 = "Hotel",
    category04 = "Udruga",
    category05 = "Knji\u017enica",
    category06 = "Javni prostor"
)

/**
 * English strings, also the fallback for any system language not listed in systemLanguageText.
 * Keep field names aligned with LocalText so a new AppText field fails to compile until both are
 * filled.
 */
private val EnglishText = AppText(
    brandTagline = "Public Wi-Fi access",
    refresh = "Refresh data",
    changeTheme = "Change theme",
    privacy = "Privacy and info",
    suggestPlace = "Suggest place",
    searchPlaceholder = "Search place, address, or SSID",
    allCategories = "All categories",
    verified = "Verified",
    stale = "Old",
    pending = "Pending",
    reported = "Reported",
    all = "All",
    waitingForVerification = "Waiting for verification",
    reportProblem = "Report wrong password",
    whatIsWrong = "What is wrong?",
    reportPlaceholder = "For example: password does not work, SSID is different...",
    send = "Send",
    cancel = "Cancel",
    close = "Close",
    ok = "OK",
    map = "Map",
    ssidCopied = "SSID copied",
    passwordCopied = "Password copied",
    copySsid = "Copy SSID",
    copyPassword = "Copy password",
    qrUnavailable = "The QR code cannot be generated right now.",
    noResults = "No results",
    changeSearchOrFilter = "Change the search or filter.",
    onlineJson = "online JSON",
    savedJson = "saved JSON",
    localJson = "local JSON",
    source = "Source",
    updated = "Updated",
    onlineJsonUnavailable = "Online JSON is not available. The last saved directory is being used.",
    localJsonUsed = "Local JSON is being used because the remote source is not available.",
    databaseUnavailable = "The LorviZo directory is temporarily unavailable.",
    openUpdate = "Open update",
    lastChecked = "Last verified",
    staleRule = "verification older than 90 days",
    suggestionFallback = "No email app found.",
    mapFallback = "No map app found.",
    linkFallback = "No app found to open this link.",
    sendEmail = "Send email",
    detailsCopied = "The details were copied to the clipboard.",
    codeName = "LorviZo",
    privacyForeword = "A directory of public and approved guest Wi-Fi access.",
    privacyBullet1 = "The app reads a JSON directory from GitHub and keeps the last valid directory for offline use.",
    privacyBullet2 = "LorviZo does not request location permission and does not require a user account.",
    privacyBullet3 = "Firebase Analytics is enabled for basic usage and stability analytics.",
    privacyBullet4 = "Suggestions and reports are sent to the team for manual review before publication in the public JSON.",
    location = "Place name",
    city = "City",
    cityIsEmpty = "City",
    category = "Category",
    address = "Address",
    password = "Password",
    notEntered = "Not entered",
    notApproved = "Not approved",
    report = "Report",
    suggestionSources = "The place approved public sharing of its guest Wi-Fi access",
    suggestionOptional = "cafe, restaurant, hotel, public",
    themeSystem = "Theme: system",
    themeLight = "Theme: light",
    themeDark = "Theme: dark",
    languageSystem = "Language: system",
    languageLocal = "Language: local",
    languageEnglish = "Language: English",
    updateAvailable = "A new app version is available.",
    update = "Update",
    category01 = "Cafe",
    category02 = "Restaurant",
    category03 = "Hotel",
    category04 = "Association",
    category05 = "Library",
    category06 = "Public space"
)

/**
 * Resolves the string set for a stored preference. System is re-evaluated on every call, so a
 * locale change takes effect the next time this runs rather than being cached.
 */
fun appText(preference: LanguagePreference = LanguagePreference.System): AppText = when (preference) {
    LanguagePreference.Local -> LocalText
    LanguagePreference.English -> EnglishText
    LanguagePreference.System -> systemLanguageText()
}

/**
 * Only the language part of the default locale is checked, so region variants such as hr-HR or
 * sr-Latn-RS all map to LocalText. Lowercasing with Locale.US keeps the comparison independent of
 * the current locale's case rules.
 */
private fun systemLanguageText(): AppText {
    val language = Locale.getDefault().language.lowercase(Locale.US)

    return when (language) {
        "bs", "hr", "sr" -> LocalText
        else -> EnglishText
    }
}
