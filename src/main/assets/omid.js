// Stand-in for the OM SDK service script (omid.js of the partner build com.iab.omid.library.velocity, not served).
(function (w) {
  if (w.omidSessionInterface) return;
  var events = [];
  w.omidSessionInterface = {
    publish: function (name, data) { events.push({ name: name, data: data || null }); },
    events: function () { return events.slice(); }
  };
})(window);
