/*
 * Maps drawable names to fixed int identifiers, one public static final field per drawable, so
 * other code can name a drawable by symbol instead of by a raw number. The class holds no state
 * beyond these constants and has no methods, so nothing must be called or ordered except the
 * static initializer at the end, which the JVM runs before the first field read that needs it.
 * Fields appear in alphabetical order of their names, and their values rise strictly in that same
 * order, from 0x7f080052 at the top to 0x7f080441 at the bottom. Most values are written inline,
 * while two are assigned in the static block.
 */
package androidx.mediarouter;

/**
 * Declared final with only static members, so it serves purely as a namespace for the identifiers;
 * nothing here creates an instance or needs one. Callers should use these names rather than copy
 * the hex values, because the values are defined only here and nothing in this class guarantees
 * they stay fixed. The inline tag after each field repeats the drawable name the value is paired
 * with, which makes a mismatch between field name and tag easy to spot when editing.
 */
public final class R$drawable {
    /**
     * The abc_ entries run roughly consecutively from 0x7f080052, but not without breaks. Any
     * value skipped in the sequence is simply absent from this class. Code must not assume that
     * every integer between two listed values is a valid drawable identifier here, nor that adding
     * one to an identifier reaches the next field.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080052; // drawable:abc_ab_share_pack_mtrl_alpha
    public static final int abc_action_bar_item_background_material = 0x7f080053; // drawable:abc_action_bar_item_background_material
    public static final int abc_btn_borderless_material = 0x7f080054; // drawable:abc_btn_borderless_material
    public static final int abc_btn_check_material = 0x7f080055; // drawable:abc_btn_check_material
    /**
     * The sequence skips a value here: abc_btn_check_material is 0x7f080055 and the next field is
     * 0x7f080057, so 0x7f080056 has no name in this class. Looking that number up by hand against
     * these fields finds nothing. That is why reverse lookups from a number to a name should treat
     * a miss as a normal outcome rather than an error.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080057; // drawable:abc_btn_check_to_on_mtrl_000
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080058; // drawable:abc_btn_check_to_on_mtrl_015
    public static final int abc_btn_colored_material = 0x7f080059; // drawable:abc_btn_colored_material
    public static final int abc_btn_default_mtrl_shape = 0x7f08005a; // drawable:abc_btn_default_mtrl_shape
    public static final int abc_btn_radio_material = 0x7f08005b; // drawable:abc_btn_radio_material
    /**
     * Another skipped value: abc_btn_radio_material is 0x7f08005b and abc_btn_radio_to_on_mtrl_000
     * is 0x7f08005d, leaving 0x7f08005c unnamed. The check and radio groups have the same shape, a
     * base drawable followed by 000 and 015 entries, each with one gap before the numbered pair.
     */
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08005d; // drawable:abc_btn_radio_to_on_mtrl_000
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08005e; // drawable:abc_btn_radio_to_on_mtrl_015
    /**
     * Two switch entries with numeric suffixes 00001 and 00012 sit on adjacent values 0x7f08005f
     * and 0x7f080060. The suffixes are just part of the names: the gap between them is 11, while
     * the gap between the identifiers is 1. The suffix therefore cannot be used to compute an
     * identifier offset.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08005f; // drawable:abc_btn_switch_to_on_mtrl_00001
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080060; // drawable:abc_btn_switch_to_on_mtrl_00012
    public static final int abc_cab_background_internal_bg = 0x7f080061; // drawable:abc_cab_background_internal_bg
    public static final int abc_cab_background_top_material = 0x7f080062; // drawable:abc_cab_background_top_material
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080063; // drawable:abc_cab_background_top_mtrl_alpha
    public static final int abc_control_background_material = 0x7f080064; // drawable:abc_control_background_material
    public static final int abc_dialog_material_background = 0x7f080065; // drawable:abc_dialog_material_background
    public static final int abc_edit_text_material = 0x7f080066; // drawable:abc_edit_text_material
    /**
     * From here the abc_ic_ icons follow one another with no gaps, 0x7f080067 through 0x7f080079.
     * Since values track alphabetical order, inserting a new name in the middle of this run would
     * require the values after it to move. Code that stored numbers instead of symbols would then
     * point at the wrong drawable.
     */
    public static final int abc_ic_ab_back_material = 0x7f080067; // drawable:abc_ic_ab_back_material
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080068; // drawable:abc_ic_arrow_drop_right_black_24dp
    public static final int abc_ic_clear_material = 0x7f080069; // drawable:abc_ic_clear_material
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08006a; // drawable:abc_ic_commit_search_api_mtrl_alpha
    public static final int abc_ic_go_search_api_material = 0x7f08006b; // drawable:abc_ic_go_search_api_material
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08006c; // drawable:abc_ic_menu_copy_mtrl_am_alpha
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08006d; // drawable:abc_ic_menu_cut_mtrl_alpha
    public static final int abc_ic_menu_overflow_material = 0x7f08006e; // drawable:abc_ic_menu_overflow_material
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08006f; // drawable:abc_ic_menu_paste_mtrl_am_alpha
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080070; // drawable:abc_ic_menu_selectall_mtrl_alpha
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080071; // drawable:abc_ic_menu_share_mtrl_alpha
    public static final int abc_ic_search_api_material = 0x7f080072; // drawable:abc_ic_search_api_material
    /**
     * The star icons come in three sizes, 16, 36 and 48 dp in their names, for full and half
     * stars. Because sorting places all full stars before all half stars, matching sizes are three
     * apart. For example, abc_ic_star_black_16dp is 0x7f080073 and abc_ic_star_half_black_16dp is
     * 0x7f080076, a difference of 3.
     */
    public static final int abc_ic_star_black_16dp = 0x7f080073; // drawable:abc_ic_star_black_16dp
    public static final int abc_ic_star_black_36dp = 0x7f080074; // drawable:abc_ic_star_black_36dp
    public static final int abc_ic_star_black_48dp = 0x7f080075; // drawable:abc_ic_star_black_48dp
    public static final int abc_ic_star_half_black_16dp = 0x7f080076; // drawable:abc_ic_star_half_black_16dp
    public static final int abc_ic_star_half_black_36dp = 0x7f080077; // drawable:abc_ic_star_half_black_36dp
    public static final int abc_ic_star_half_black_48dp = 0x7f080078; // drawable:abc_ic_star_half_black_48dp
    public static final int abc_ic_voice_search_api_material = 0x7f080079; // drawable:abc_ic_voice_search_api_material
    /**
     * Holo dark and light variants are adjacent here because their names differ only in the final
     * word and dark sorts before light. abc_item_background_holo_dark is 0x7f08007a and the light
     * one is 0x7f08007b. The same dark-then-light pairing recurs throughout the file wherever a
     * name ends in _dark or _light.
     */
    public static final int abc_item_background_holo_dark = 0x7f08007a; // drawable:abc_item_background_holo_dark
    public static final int abc_item_background_holo_light = 0x7f08007b; // drawable:abc_item_background_holo_light
    public static final int abc_list_divider_material = 0x7f08007c; // drawable:abc_list_divider_material
    public static final int abc_list_divider_mtrl_alpha = 0x7f08007d; // drawable:abc_list_divider_mtrl_alpha
    public static final int abc_list_focused_holo = 0x7f08007e; // drawable:abc_list_focused_holo
    public static final int abc_list_longpressed_holo = 0x7f08007f; // drawable:abc_list_longpressed_holo
    public static final int abc_list_pressed_holo_dark = 0x7f080080; // drawable:abc_list_pressed_holo_dark
    public static final int abc_list_pressed_holo_light = 0x7f080081; // drawable:abc_list_pressed_holo_light
    /**
     * These four selector pairs are again dark and light siblings one apart. For example,
     * abc_list_selector_holo_dark 0x7f080086 is followed by abc_list_selector_holo_light
     * 0x7f080087. Choosing a variant by theme is therefore done by picking one of two named
     * fields, not by arithmetic on a base value.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080082; // drawable:abc_list_selector_background_transition_holo_dark
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080083; // drawable:abc_list_selector_background_transition_holo_light
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080084; // drawable:abc_list_selector_disabled_holo_dark
    public static final int abc_list_selector_disabled_holo_light = 0x7f080085; // drawable:abc_list_selector_disabled_holo_light
    public static final int abc_list_selector_holo_dark = 0x7f080086; // drawable:abc_list_selector_holo_dark
    public static final int abc_list_selector_holo_light = 0x7f080087; // drawable:abc_list_selector_holo_light
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080088; // drawable:abc_menu_hardkey_panel_mtrl_mult
    public static final int abc_popup_background_mtrl_mult = 0x7f080089; // drawable:abc_popup_background_mtrl_mult
    public static final int abc_ratingbar_indicator_material = 0x7f08008a; // drawable:abc_ratingbar_indicator_material
    public static final int abc_ratingbar_material = 0x7f08008b; // drawable:abc_ratingbar_material
    public static final int abc_ratingbar_small_material = 0x7f08008c; // drawable:abc_ratingbar_small_material
    /**
     * The scrubber entries mix a static off-state drawable with numbered 000 and 005 entries on
     * consecutive values 0x7f08008e and 0x7f08008f. As with the switch entries, the numeric suffix
     * does not equal the offset between identifiers.
     */
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08008d; // drawable:abc_scrubber_control_off_mtrl_alpha
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08008e; // drawable:abc_scrubber_control_to_pressed_mtrl_000
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08008f; // drawable:abc_scrubber_control_to_pressed_mtrl_005
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080090; // drawable:abc_scrubber_primary_mtrl_alpha
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080091; // drawable:abc_scrubber_track_mtrl_alpha
    public static final int abc_seekbar_thumb_material = 0x7f080092; // drawable:abc_seekbar_thumb_material
    public static final int abc_seekbar_tick_mark_material = 0x7f080093; // drawable:abc_seekbar_tick_mark_material
    public static final int abc_seekbar_track_material = 0x7f080094; // drawable:abc_seekbar_track_material
    /**
     * Spinner, switch and tab entries continue the unbroken run up to 0x7f08009a. Their names
     * combine material and mtrl_alpha forms of the same control; they are distinct identifiers and
     * cannot stand in for one another.
     */
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080095; // drawable:abc_spinner_mtrl_am_alpha
    public static final int abc_spinner_textfield_background_material = 0x7f080096; // drawable:abc_spinner_textfield_background_material
    public static final int abc_switch_thumb_material = 0x7f080097; // drawable:abc_switch_thumb_material
    public static final int abc_switch_track_mtrl_alpha = 0x7f080098; // drawable:abc_switch_track_mtrl_alpha
    public static final int abc_tab_indicator_material = 0x7f080099; // drawable:abc_tab_indicator_material
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08009a; // drawable:abc_tab_indicator_mtrl_alpha
    public static final int abc_text_cursor_material = 0x7f08009b; // drawable:abc_text_cursor_material
    /**
     * The text selection handles come in left, middle and right, each with dark and light.
     * Alphabetical order puts the two variants of one side next to each other.
     * abc_text_select_handle_left_mtrl_dark is 0x7f08009c and its light partner is 0x7f08009d; the
     * middle pair starts two later at 0x7f08009e.
     */
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f08009c; // drawable:abc_text_select_handle_left_mtrl_dark
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f08009d; // drawable:abc_text_select_handle_left_mtrl_light
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f08009e; // drawable:abc_text_select_handle_middle_mtrl_dark
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f08009f; // drawable:abc_text_select_handle_middle_mtrl_light
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f0800a0; // drawable:abc_text_select_handle_right_mtrl_dark
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f0800a1; // drawable:abc_text_select_handle_right_mtrl_light
    /**
     * The text field entries sort activated before default, and plain before search. This gives
     * four consecutive values, 0x7f0800a2 to 0x7f0800a5, followed by abc_textfield_search_material
     * at 0x7f0800a6.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f0800a2; // drawable:abc_textfield_activated_mtrl_alpha
    public static final int abc_textfield_default_mtrl_alpha = 0x7f0800a3; // drawable:abc_textfield_default_mtrl_alpha
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0800a4; // drawable:abc_textfield_search_activated_mtrl_alpha
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0800a5; // drawable:abc_textfield_search_default_mtrl_alpha
    public static final int abc_textfield_search_material = 0x7f0800a6; // drawable:abc_textfield_search_material
    /**
     * The last abc_ value, 0x7f0800a7, ends the first contiguous region. The next field,
     * ic_audiotrack_dark, jumps to 0x7f080240, so the large range in between holds no names
     * defined by this class.
     */
    public static final int abc_vector_test = 0x7f0800a7; // drawable:abc_vector_test
    /**
     * The ic_ icons begin here with an audiotrack dark and light pair at 0x7f080240 and
     * 0x7f080241. ic_dialog_close_dark follows at 0x7f08024f rather than 0x7f080242, so the gap
     * means the ic_ entries are not one unbroken block.
     */
    public static final int ic_audiotrack_dark = 0x7f080240; // drawable:ic_audiotrack_dark
    public static final int ic_audiotrack_light = 0x7f080241; // drawable:ic_audiotrack_light
    /**
     * Dialog close icons form a dark and light pair, 0x7f08024f and 0x7f080250. They are distinct
     * from the mr_dialog_close_ pair further down, which has its own identifiers 0x7f0803d2 and
     * 0x7f0803d3.
     */
    public static final int ic_dialog_close_dark = 0x7f08024f; // drawable:ic_dialog_close_dark
    public static final int ic_dialog_close_light = 0x7f080250; // drawable:ic_dialog_close_light
    /**
     * Sixteen collapse frames, numbered 00 to 15, occupy consecutive values starting at
     * 0x7f080261. In the shown values, frame n is 0x7f080261 plus n. For example, frame 05 is
     * 0x7f080261 + 5 = 0x7f080266, which matches its field. Nothing in this class enforces that
     * spacing, so code that needs a frame should reference its field by name.
     */
    public static final int ic_group_collapse_00 = 0x7f080261; // drawable:ic_group_collapse_00
    public static final int ic_group_collapse_01 = 0x7f080262; // drawable:ic_group_collapse_01
    public static final int ic_group_collapse_02 = 0x7f080263; // drawable:ic_group_collapse_02
    public static final int ic_group_collapse_03 = 0x7f080264; // drawable:ic_group_collapse_03
    public static final int ic_group_collapse_04 = 0x7f080265; // drawable:ic_group_collapse_04
    public static final int ic_group_collapse_05 = 0x7f080266; // drawable:ic_group_collapse_05
    public static final int ic_group_collapse_06 = 0x7f080267; // drawable:ic_group_collapse_06
    public static final int ic_group_collapse_07 = 0x7f080268; // drawable:ic_group_collapse_07
    public static final int ic_group_collapse_08 = 0x7f080269; // drawable:ic_group_collapse_08
    public static final int ic_group_collapse_09 = 0x7f08026a; // drawable:ic_group_collapse_09
    public static final int ic_group_collapse_10 = 0x7f08026b; // drawable:ic_group_collapse_10
    public static final int ic_group_collapse_11 = 0x7f08026c; // drawable:ic_group_collapse_11
    public static final int ic_group_collapse_12 = 0x7f08026d; // drawable:ic_group_collapse_12
    public static final int ic_group_collapse_13 = 0x7f08026e; // drawable:ic_group_collapse_13
    public static final int ic_group_collapse_14 = 0x7f08026f; // drawable:ic_group_collapse_14
    public static final int ic_group_collapse_15 = 0x7f080270; // drawable:ic_group_collapse_15
    /**
     * The expand frames begin at 0x7f080271, directly after collapse frame 15 at 0x7f080270, and
     * again run 00 to 15. Frame n is 0x7f080271 plus n, so frame 15 is 0x7f080271 + 15 =
     * 0x7f080280. An index past 15 computed from this base would land on whatever identifier
     * follows, not on an expand frame.
     */
    public static final int ic_group_expand_00 = 0x7f080271; // drawable:ic_group_expand_00
    public static final int ic_group_expand_01 = 0x7f080272; // drawable:ic_group_expand_01
    public static final int ic_group_expand_02 = 0x7f080273; // drawable:ic_group_expand_02
    public static final int ic_group_expand_03 = 0x7f080274; // drawable:ic_group_expand_03
    public static final int ic_group_expand_04 = 0x7f080275; // drawable:ic_group_expand_04
    public static final int ic_group_expand_05 = 0x7f080276; // drawable:ic_group_expand_05
    public static final int ic_group_expand_06 = 0x7f080277; // drawable:ic_group_expand_06
    public static final int ic_group_expand_07 = 0x7f080278; // drawable:ic_group_expand_07
    public static final int ic_group_expand_08 = 0x7f080279; // drawable:ic_group_expand_08
    public static final int ic_group_expand_09 = 0x7f08027a; // drawable:ic_group_expand_09
    public static final int ic_group_expand_10 = 0x7f08027b; // drawable:ic_group_expand_10
    public static final int ic_group_expand_11 = 0x7f08027c; // drawable:ic_group_expand_11
    public static final int ic_group_expand_12 = 0x7f08027d; // drawable:ic_group_expand_12
    public static final int ic_group_expand_13 = 0x7f08027e; // drawable:ic_group_expand_13
    public static final int ic_group_expand_14 = 0x7f08027f; // drawable:ic_group_expand_14
    public static final int ic_group_expand_15 = 0x7f080280; // drawable:ic_group_expand_15
    /**
     * Media pause, play and stop icons each have dark and light variants. The sort order is pause,
     * play, stop, giving pairs at 0x7f0802b2, 0x7f0802b4 and 0x7f0802b6. Between
     * ic_group_expand_15 at 0x7f080280 and this field, the values are not named here.
     */
    public static final int ic_media_pause_dark = 0x7f0802b2; // drawable:ic_media_pause_dark
    public static final int ic_media_pause_light = 0x7f0802b3; // drawable:ic_media_pause_light
    public static final int ic_media_play_dark = 0x7f0802b4; // drawable:ic_media_play_dark
    public static final int ic_media_play_light = 0x7f0802b5; // drawable:ic_media_play_light
    public static final int ic_media_stop_dark = 0x7f0802b6; // drawable:ic_media_stop_dark
    public static final int ic_media_stop_light = 0x7f0802b7; // drawable:ic_media_stop_light
    /**
     * Connected frames run 00 to 30, which is 31 frames. Each frame has a dark field followed by a
     * light one, so frame n dark is 0x7f0802ba plus 2n and light is one more. For example, frame
     * 30 dark is 0x7f0802ba + 60 = 0x7f0802f6, which matches its field. Frame 30 light is
     * 0x7f0802f7.
     */
    public static final int ic_mr_button_connected_00_dark = 0x7f0802ba; // drawable:ic_mr_button_connected_00_dark
    public static final int ic_mr_button_connected_00_light = 0x7f0802bb; // drawable:ic_mr_button_connected_00_light
    public static final int ic_mr_button_connected_01_dark = 0x7f0802bc; // drawable:ic_mr_button_connected_01_dark
    public static final int ic_mr_button_connected_01_light = 0x7f0802bd; // drawable:ic_mr_button_connected_01_light
    public static final int ic_mr_button_connected_02_dark = 0x7f0802be; // drawable:ic_mr_button_connected_02_dark
    public static final int ic_mr_button_connected_02_light = 0x7f0802bf; // drawable:ic_mr_button_connected_02_light
    public static final int ic_mr_button_connected_03_dark = 0x7f0802c0; // drawable:ic_mr_button_connected_03_dark
    public static final int ic_mr_button_connected_03_light = 0x7f0802c1; // drawable:ic_mr_button_connected_03_light
    public static final int ic_mr_button_connected_04_dark = 0x7f0802c2; // drawable:ic_mr_button_connected_04_dark
    public static final int ic_mr_button_connected_04_light = 0x7f0802c3; // drawable:ic_mr_button_connected_04_light
    public static final int ic_mr_button_connected_05_dark = 0x7f0802c4; // drawable:ic_mr_button_connected_05_dark
    public static final int ic_mr_button_connected_05_light = 0x7f0802c5; // drawable:ic_mr_button_connected_05_light
    public static final int ic_mr_button_connected_06_dark = 0x7f0802c6; // drawable:ic_mr_button_connected_06_dark
    public static final int ic_mr_button_connected_06_light = 0x7f0802c7; // drawable:ic_mr_button_connected_06_light
    public static final int ic_mr_button_connected_07_dark = 0x7f0802c8; // drawable:ic_mr_button_connected_07_dark
    public static final int ic_mr_button_connected_07_light = 0x7f0802c9; // drawable:ic_mr_button_connected_07_light
    public static final int ic_mr_button_connected_08_dark = 0x7f0802ca; // drawable:ic_mr_button_connected_08_dark
    public static final int ic_mr_button_connected_08_light = 0x7f0802cb; // drawable:ic_mr_button_connected_08_light
    public static final int ic_mr_button_connected_09_dark = 0x7f0802cc; // drawable:ic_mr_button_connected_09_dark
    public static final int ic_mr_button_connected_09_light = 0x7f0802cd; // drawable:ic_mr_button_connected_09_light
    public static final int ic_mr_button_connected_10_dark = 0x7f0802ce; // drawable:ic_mr_button_connected_10_dark
    public static final int ic_mr_button_connected_10_light = 0x7f0802cf; // drawable:ic_mr_button_connected_10_light
    public static final int ic_mr_button_connected_11_dark = 0x7f0802d0; // drawable:ic_mr_button_connected_11_dark
    public static final int ic_mr_button_connected_11_light = 0x7f0802d1; // drawable:ic_mr_button_connected_11_light
    public static final int ic_mr_button_connected_12_dark = 0x7f0802d2; // drawable:ic_mr_button_connected_12_dark
    public static final int ic_mr_button_connected_12_light = 0x7f0802d3; // drawable:ic_mr_button_connected_12_light
    public static final int ic_mr_button_connected_13_dark = 0x7f0802d4; // drawable:ic_mr_button_connected_13_dark
    public static final int ic_mr_button_connected_13_light = 0x7f0802d5; // drawable:ic_mr_button_connected_13_light
    public static final int ic_mr_button_connected_14_dark = 0x7f0802d6; // drawable:ic_mr_button_connected_14_dark
    public static final int ic_mr_button_connected_14_light = 0x7f0802d7; // drawable:ic_mr_button_connected_14_light
    public static final int ic_mr_button_connected_15_dark = 0x7f0802d8; // drawable:ic_mr_button_connected_15_dark
    public static final int ic_mr_button_connected_15_light = 0x7f0802d9; // drawable:ic_mr_button_connected_15_light
    public static final int ic_mr_button_connected_16_dark = 0x7f0802da; // drawable:ic_mr_button_connected_16_dark
    public static final int ic_mr_button_connected_16_light = 0x7f0802db; // drawable:ic_mr_button_connected_16_light
    public static final int ic_mr_button_connected_17_dark = 0x7f0802dc; // drawable:ic_mr_button_connected_17_dark
    public static final int ic_mr_button_connected_17_light = 0x7f0802dd; // drawable:ic_mr_button_connected_17_light
    public static final int ic_mr_button_connected_18_dark = 0x7f0802de; // drawable:ic_mr_button_connected_18_dark
    public static final int ic_mr_button_connected_18_light = 0x7f0802df; // drawable:ic_mr_button_connected_18_light
    public static final int ic_mr_button_connected_19_dark = 0x7f0802e0; // drawable:ic_mr_button_connected_19_dark
    public static final int ic_mr_button_connected_19_light = 0x7f0802e1; // drawable:ic_mr_button_connected_19_light
    public static final int ic_mr_button_connected_20_dark = 0x7f0802e2; // drawable:ic_mr_button_connected_20_dark
    public static final int ic_mr_button_connected_20_light = 0x7f0802e3; // drawable:ic_mr_button_connected_20_light
    public static final int ic_mr_button_connected_21_dark = 0x7f0802e4; // drawable:ic_mr_button_connected_21_dark
    public static final int ic_mr_button_connected_21_light = 0x7f0802e5; // drawable:ic_mr_button_connected_21_light
    public static final int ic_mr_button_connected_22_dark = 0x7f0802e6; // drawable:ic_mr_button_connected_22_dark
    public static final int ic_mr_button_connected_22_light = 0x7f0802e7; // drawable:ic_mr_button_connected_22_light
    public static final int ic_mr_button_connected_23_dark = 0x7f0802e8; // drawable:ic_mr_button_connected_23_dark
    public static final int ic_mr_button_connected_23_light = 0x7f0802e9; // drawable:ic_mr_button_connected_23_light
    public static final int ic_mr_button_connected_24_dark = 0x7f0802ea; // drawable:ic_mr_button_connected_24_dark
    public static final int ic_mr_button_connected_24_light = 0x7f0802eb; // drawable:ic_mr_button_connected_24_light
    public static final int ic_mr_button_connected_25_dark = 0x7f0802ec; // drawable:ic_mr_button_connected_25_dark
    public static final int ic_mr_button_connected_25_light = 0x7f0802ed; // drawable:ic_mr_button_connected_25_light
    public static final int ic_mr_button_connected_26_dark = 0x7f0802ee; // drawable:ic_mr_button_connected_26_dark
    public static final int ic_mr_button_connected_26_light = 0x7f0802ef; // drawable:ic_mr_button_connected_26_light
    public static final int ic_mr_button_connected_27_dark = 0x7f0802f0; // drawable:ic_mr_button_connected_27_dark
    public static final int ic_mr_button_connected_27_light = 0x7f0802f1; // drawable:ic_mr_button_connected_27_light
    public static final int ic_mr_button_connected_28_dark = 0x7f0802f2; // drawable:ic_mr_button_connected_28_dark
    public static final int ic_mr_button_connected_28_light = 0x7f0802f3; // drawable:ic_mr_button_connected_28_light
    public static final int ic_mr_button_connected_29_dark = 0x7f0802f4; // drawable:ic_mr_button_connected_29_dark
    public static final int ic_mr_button_connected_29_light = 0x7f0802f5; // drawable:ic_mr_button_connected_29_light
    public static final int ic_mr_button_connected_30_dark = 0x7f0802f6; // drawable:ic_mr_button_connected_30_dark
    public static final int ic_mr_button_connected_30_light = 0x7f0802f7; // drawable:ic_mr_button_connected_30_light
    /**
     * Connecting frames start at 0x7f0802f8, one past connected frame 30 light, and use the same
     * layout: 31 frames, 00 to 30, each with dark then light. Frame 30 dark is 0x7f0802f8 + 2 × 30
     * = 0x7f080334, as declared. Connected and connecting frames share no values, so passing a
     * connected index to the connecting base would land on the wrong drawable.
     */
    public static final int ic_mr_button_connecting_00_dark = 0x7f0802f8; // drawable:ic_mr_button_connecting_00_dark
    public static final int ic_mr_button_connecting_00_light = 0x7f0802f9; // drawable:ic_mr_button_connecting_00_light
    public static final int ic_mr_button_connecting_01_dark = 0x7f0802fa; // drawable:ic_mr_button_connecting_01_dark
    public static final int ic_mr_button_connecting_01_light = 0x7f0802fb; // drawable:ic_mr_button_connecting_01_light
    public static final int ic_mr_button_connecting_02_dark = 0x7f0802fc; // drawable:ic_mr_button_connecting_02_dark
    public static final int ic_mr_button_connecting_02_light = 0x7f0802fd; // drawable:ic_mr_button_connecting_02_light
    public static final int ic_mr_button_connecting_03_dark = 0x7f0802fe; // drawable:ic_mr_button_connecting_03_dark
    public static final int ic_mr_button_connecting_03_light = 0x7f0802ff; // drawable:ic_mr_button_connecting_03_light
    public static final int ic_mr_button_connecting_04_dark = 0x7f080300; // drawable:ic_mr_button_connecting_04_dark
    public static final int ic_mr_button_connecting_04_light = 0x7f080301; // drawable:ic_mr_button_connecting_04_light
    public static final int ic_mr_button_connecting_05_dark = 0x7f080302; // drawable:ic_mr_button_connecting_05_dark
    public static final int ic_mr_button_connecting_05_light = 0x7f080303; // drawable:ic_mr_button_connecting_05_light
    public static final int ic_mr_button_connecting_06_dark = 0x7f080304; // drawable:ic_mr_button_connecting_06_dark
    public static final int ic_mr_button_connecting_06_light = 0x7f080305; // drawable:ic_mr_button_connecting_06_light
    public static final int ic_mr_button_connecting_07_dark = 0x7f080306; // drawable:ic_mr_button_connecting_07_dark
    public static final int ic_mr_button_connecting_07_light = 0x7f080307; // drawable:ic_mr_button_connecting_07_light
    public static final int ic_mr_button_connecting_08_dark = 0x7f080308; // drawable:ic_mr_button_connecting_08_dark
    public static final int ic_mr_button_connecting_08_light = 0x7f080309; // drawable:ic_mr_button_connecting_08_light
    public static final int ic_mr_button_connecting_09_dark = 0x7f08030a; // drawable:ic_mr_button_connecting_09_dark
    public static final int ic_mr_button_connecting_09_light = 0x7f08030b; // drawable:ic_mr_button_connecting_09_light
    public static final int ic_mr_button_connecting_10_dark = 0x7f08030c; // drawable:ic_mr_button_connecting_10_dark
    public static final int ic_mr_button_connecting_10_light = 0x7f08030d; // drawable:ic_mr_button_connecting_10_light
    public static final int ic_mr_button_connecting_11_dark = 0x7f08030e; // drawable:ic_mr_button_connecting_11_dark
    public static final int ic_mr_button_connecting_11_light = 0x7f08030f; // drawable:ic_mr_button_connecting_11_light
    public static final int ic_mr_button_connecting_12_dark = 0x7f080310; // drawable:ic_mr_button_connecting_12_dark
    public static final int ic_mr_button_connecting_12_light = 0x7f080311; // drawable:ic_mr_button_connecting_12_light
    public static final int ic_mr_button_connecting_13_dark = 0x7f080312; // drawable:ic_mr_button_connecting_13_dark
    public static final int ic_mr_button_connecting_13_light = 0x7f080313; // drawable:ic_mr_button_connecting_13_light
    public static final int ic_mr_button_connecting_14_dark = 0x7f080314; // drawable:ic_mr_button_connecting_14_dark
    public static final int ic_mr_button_connecting_14_light = 0x7f080315; // drawable:ic_mr_button_connecting_14_light
    public static final int ic_mr_button_connecting_15_dark = 0x7f080316; // drawable:ic_mr_button_connecting_15_dark
    public static final int ic_mr_button_connecting_15_light = 0x7f080317; // drawable:ic_mr_button_connecting_15_light
    public static final int ic_mr_button_connecting_16_dark = 0x7f080318; // drawable:ic_mr_button_connecting_16_dark
    public static final int ic_mr_button_connecting_16_light = 0x7f080319; // drawable:ic_mr_button_connecting_16_light
    public static final int ic_mr_button_connecting_17_dark = 0x7f08031a; // drawable:ic_mr_button_connecting_17_dark
    public static final int ic_mr_button_connecting_17_light = 0x7f08031b; // drawable:ic_mr_button_connecting_17_light
    public static final int ic_mr_button_connecting_18_dark = 0x7f08031c; // drawable:ic_mr_button_connecting_18_dark
    public static final int ic_mr_button_connecting_18_light = 0x7f08031d; // drawable:ic_mr_button_connecting_18_light
    public static final int ic_mr_button_connecting_19_dark = 0x7f08031e; // drawable:ic_mr_button_connecting_19_dark
    public static final int ic_mr_button_connecting_19_light = 0x7f08031f; // drawable:ic_mr_button_connecting_19_light
    public static final int ic_mr_button_connecting_20_dark = 0x7f080320; // drawable:ic_mr_button_connecting_20_dark
    public static final int ic_mr_button_connecting_20_light = 0x7f080321; // drawable:ic_mr_button_connecting_20_light
    public static final int ic_mr_button_connecting_21_dark = 0x7f080322; // drawable:ic_mr_button_connecting_21_dark
    public static final int ic_mr_button_connecting_21_light = 0x7f080323; // drawable:ic_mr_button_connecting_21_light
    public static final int ic_mr_button_connecting_22_dark = 0x7f080324; // drawable:ic_mr_button_connecting_22_dark
    public static final int ic_mr_button_connecting_22_light = 0x7f080325; // drawable:ic_mr_button_connecting_22_light
    public static final int ic_mr_button_connecting_23_dark = 0x7f080326; // drawable:ic_mr_button_connecting_23_dark
    public static final int ic_mr_button_connecting_23_light = 0x7f080327; // drawable:ic_mr_button_connecting_23_light
    public static final int ic_mr_button_connecting_24_dark = 0x7f080328; // drawable:ic_mr_button_connecting_24_dark
    public static final int ic_mr_button_connecting_24_light = 0x7f080329; // drawable:ic_mr_button_connecting_24_light
    public static final int ic_mr_button_connecting_25_dark = 0x7f08032a; // drawable:ic_mr_button_connecting_25_dark
    public static final int ic_mr_button_connecting_25_light = 0x7f08032b; // drawable:ic_mr_button_connecting_25_light
    public static final int ic_mr_button_connecting_26_dark = 0x7f08032c; // drawable:ic_mr_button_connecting_26_dark
    public static final int ic_mr_button_connecting_26_light = 0x7f08032d; // drawable:ic_mr_button_connecting_26_light
    public static final int ic_mr_button_connecting_27_dark = 0x7f08032e; // drawable:ic_mr_button_connecting_27_dark
    public static final int ic_mr_button_connecting_27_light = 0x7f08032f; // drawable:ic_mr_button_connecting_27_light
    public static final int ic_mr_button_connecting_28_dark = 0x7f080330; // drawable:ic_mr_button_connecting_28_dark
    public static final int ic_mr_button_connecting_28_light = 0x7f080331; // drawable:ic_mr_button_connecting_28_light
    public static final int ic_mr_button_connecting_29_dark = 0x7f080332; // drawable:ic_mr_button_connecting_29_dark
    public static final int ic_mr_button_connecting_29_light = 0x7f080333; // drawable:ic_mr_button_connecting_29_light
    public static final int ic_mr_button_connecting_30_dark = 0x7f080334; // drawable:ic_mr_button_connecting_30_dark
    public static final int ic_mr_button_connecting_30_light = 0x7f080335; // drawable:ic_mr_button_connecting_30_light
    /**
     * The disabled and disconnected states each have a dark and light pair, 0x7f080336 to
     * 0x7f080339. Because disabled sorts before disconnected, the pairs appear in that order.
     */
    public static final int ic_mr_button_disabled_dark = 0x7f080336; // drawable:ic_mr_button_disabled_dark
    public static final int ic_mr_button_disabled_light = 0x7f080337; // drawable:ic_mr_button_disabled_light
    public static final int ic_mr_button_disconnected_dark = 0x7f080338; // drawable:ic_mr_button_disconnected_dark
    public static final int ic_mr_button_disconnected_light = 0x7f080339; // drawable:ic_mr_button_disconnected_light
    /**
     * This grey variant has no dark or light partner; it is the single field ending the
     * ic_mr_button_ run. It sits at 0x7f08033a, and the next value declared here is 0x7f080396.
     */
    public static final int ic_mr_button_grey = 0x7f08033a; // drawable:ic_mr_button_grey
    /**
     * Alphabetical sorting splits the dark and light speaker icons apart. ic_vol_type_speaker_dark
     * is 0x7f080396, but its light partner ic_vol_type_speaker_light is 0x7f080399, because the
     * two group entries at 0x7f080397 and 0x7f080398 sort between them. The rule that a light
     * variant is one more than its dark sibling holds only where no other name sorts in between.
     */
    public static final int ic_vol_type_speaker_dark = 0x7f080396; // drawable:ic_vol_type_speaker_dark
    public static final int ic_vol_type_speaker_group_dark = 0x7f080397; // drawable:ic_vol_type_speaker_group_dark
    public static final int ic_vol_type_speaker_group_light = 0x7f080398; // drawable:ic_vol_type_speaker_group_light
    public static final int ic_vol_type_speaker_light = 0x7f080399; // drawable:ic_vol_type_speaker_light
    /**
     * TV volume icons are a normal adjacent pair, 0x7f08039a dark and 0x7f08039b light, since no
     * other name falls between them.
     */
    public static final int ic_vol_type_tv_dark = 0x7f08039a; // drawable:ic_vol_type_tv_dark
    public static final int ic_vol_type_tv_light = 0x7f08039b; // drawable:ic_vol_type_tv_light
    /**
     * The mr_button_ entries hold one dark and light pair each for connected, connecting and the
     * plain button, from 0x7f0803cc to 0x7f0803d1. Connected and connecting sort before the plain
     * name because "c" comes before "d" in mr_button_dark. These are separate from the numbered
     * ic_mr_button_ frames above and share none of their values.
     */
    public static final int mr_button_connected_dark = 0x7f0803cc; // drawable:mr_button_connected_dark
    public static final int mr_button_connected_light = 0x7f0803cd; // drawable:mr_button_connected_light
    public static final int mr_button_connecting_dark = 0x7f0803ce; // drawable:mr_button_connecting_dark
    public static final int mr_button_connecting_light = 0x7f0803cf; // drawable:mr_button_connecting_light
    public static final int mr_button_dark = 0x7f0803d0; // drawable:mr_button_dark
    public static final int mr_button_light = 0x7f0803d1; // drawable:mr_button_light
    /**
     * The dialog close and material background pairs continue the mr_ run without gaps, 0x7f0803d2
     * through 0x7f0803d5. The very next values, 0x7f0803d6 and 0x7f0803d7, are not written here
     * but are assigned to the following two fields in the static block.
     */
    public static final int mr_dialog_close_dark = 0x7f0803d2; // drawable:mr_dialog_close_dark
    public static final int mr_dialog_close_light = 0x7f0803d3; // drawable:mr_dialog_close_light
    public static final int mr_dialog_material_background_dark = 0x7f0803d4; // drawable:mr_dialog_material_background_dark
    public static final int mr_dialog_material_background_light = 0x7f0803d5; // drawable:mr_dialog_material_background_light
    /**
     * This field is a blank final with no initializer; its value comes from the static block,
     * which sets it to 0x7f0803d6. Under Java rules it is not a constant variable, unlike the
     * fields with inline values. Other classes therefore read it at run time rather than copying
     * its value at their own compile time. Callers also cannot use it as a case label in a switch
     * statement.
     */
    public static final int mr_group_collapse; // drawable:mr_group_collapse
    /**
     * Like mr_group_collapse, this is a blank final set in the static block, to 0x7f0803d7. It
     * keeps the ascending order, falling between mr_dialog_material_background_light at 0x7f0803d5
     * and mr_media_pause_dark at 0x7f0803d8. The same run-time read and no-case-label rules apply
     * to it.
     */
    public static final int mr_group_expand; // drawable:mr_group_expand
    /**
     * The mr_media_ pause, play and stop pairs mirror the ic_media_ pairs in order and layout but
     * use their own identifiers. They run from 0x7f0803d8 to 0x7f0803dd, so an mr_ value cannot be
     * swapped for the ic_ one with the same suffix.
     */
    public static final int mr_media_pause_dark = 0x7f0803d8; // drawable:mr_media_pause_dark
    public static final int mr_media_pause_light = 0x7f0803d9; // drawable:mr_media_pause_light
    public static final int mr_media_play_dark = 0x7f0803da; // drawable:mr_media_play_dark
    public static final int mr_media_play_light = 0x7f0803db; // drawable:mr_media_play_light
    public static final int mr_media_stop_dark = 0x7f0803dc; // drawable:mr_media_stop_dark
    public static final int mr_media_stop_light = 0x7f0803dd; // drawable:mr_media_stop_light
    /**
     * The audiotrack volume pair ends the mr_ entries at 0x7f0803df. The values from there up to
     * notification_action_background at 0x7f0803eb have no names in this class.
     */
    public static final int mr_vol_type_audiotrack_dark = 0x7f0803de; // drawable:mr_vol_type_audiotrack_dark
    public static final int mr_vol_type_audiotrack_light = 0x7f0803df; // drawable:mr_vol_type_audiotrack_light
    /**
     * The notification backgrounds sort by full name: action_background first, then bg, then the
     * bg_low and bg_normal forms with their pressed variants. This gives consecutive values
     * 0x7f0803eb through 0x7f0803f2, ending with notification_icon_background.
     */
    public static final int notification_action_background = 0x7f0803eb; // drawable:notification_action_background
    public static final int notification_bg = 0x7f0803ec; // drawable:notification_bg
    public static final int notification_bg_low = 0x7f0803ed; // drawable:notification_bg_low
    public static final int notification_bg_low_normal = 0x7f0803ee; // drawable:notification_bg_low_normal
    public static final int notification_bg_low_pressed = 0x7f0803ef; // drawable:notification_bg_low_pressed
    public static final int notification_bg_normal = 0x7f0803f0; // drawable:notification_bg_normal
    public static final int notification_bg_normal_pressed = 0x7f0803f1; // drawable:notification_bg_normal_pressed
    public static final int notification_icon_background = 0x7f0803f2; // drawable:notification_icon_background
    /**
     * Another skip: notification_icon_background is 0x7f0803f2 and notification_template_icon_bg
     * is 0x7f0803f5, so 0x7f0803f3 and 0x7f0803f4 are not defined by this class. The template,
     * tile and notify_panel entries then run without gaps to 0x7f0803f8.
     */
    public static final int notification_template_icon_bg = 0x7f0803f5; // drawable:notification_template_icon_bg
    public static final int notification_template_icon_low_bg = 0x7f0803f6; // drawable:notification_template_icon_low_bg
    public static final int notification_tile_bg = 0x7f0803f7; // drawable:notification_tile_bg
    public static final int notify_panel_notification_icon_bg = 0x7f0803f8; // drawable:notify_panel_notification_icon_bg
    /**
     * The tooltip frame pair holds the highest values here, 0x7f080440 and 0x7f080441, well past
     * the notification block. Dark again precedes light by one.
     */
    public static final int tooltip_frame_dark = 0x7f080440; // drawable:tooltip_frame_dark
    public static final int tooltip_frame_light = 0x7f080441; // drawable:tooltip_frame_light

    static {
        // The JVM assigns this value once, when the class initializes, before any reader can see
        // mr_group_collapse. The compiler requires every blank static final to be assigned exactly
        // once in static initialization. Removing this line would therefore stop the class from
        // compiling, rather than leave the field at zero.
        mr_group_collapse = 0x7f0803d6;
        // This completes the second blank final, giving mr_group_expand 0x7f0803d7, one above
        // mr_group_collapse. The two assignments are independent, so their order within the block
        // does not matter. Each must still appear exactly once.
        mr_group_expand = 0x7f0803d7;
    }
}
